package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p/><p> ActionListener を定義します。 </p><p/>
 */

final class HelpActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    HelpActionListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    /**
     * <p/><p> ActionListener を実現します。 </p><p/>
     *
     * @param event     ActionEvent データ
     */
    @Override
    public final void actionPerformed( ActionEvent event )
    {
        // Forwards each action event unchanged to helpActionPerformed; the frame reference is set once
        // and never reassigned.
        CalibrationFrame.helpActionPerformed( frame, event );
    }
}
