package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *<p/><p> ActionListener を定義します。 </p><p/>
 */

final class CloseActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    CloseActionListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    /**
     *<p/><p> ActionListener を実現します。 </p><p/>
     *
     * @param event     ActionEvent データ
     */
    @Override
    public final void actionPerformed( ActionEvent event )
    {
        // Passes the event on unchanged to closeActionPerformed; this listener keeps no state beyond the
        // frame reference.
        CalibrationFrame.closeActionPerformed( frame, event );
    }
}
