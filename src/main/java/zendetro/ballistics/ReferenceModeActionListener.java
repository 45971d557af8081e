package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p/><p> ActionListener を定義します。 </p><p/>
 */

final class ReferenceModeActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    ReferenceModeActionListener( CalibrationFrame calib )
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
        // Forwards each action event unchanged to referenceModeActionPerformed; the listener holds no state
        // besides the frame reference.
        CalibrationFrame.referenceModeActionPerformed( frame, event );
    }
}
