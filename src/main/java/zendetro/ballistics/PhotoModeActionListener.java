package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p/><p> ActionListener を定義します。 </p><p/>
 */

final class PhotoModeActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    PhotoModeActionListener( CalibrationFrame calib )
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
        // Forwards each action event unchanged to photoModeActionPerformed; with a null frame this line
        // throws NullPointerException.
        CalibrationFrame.photoModeActionPerformed( frame, event );
    }
}
