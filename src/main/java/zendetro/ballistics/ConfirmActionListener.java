package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to confirmActionPerformed; it holds nothing but the frame.
 */
final class ConfirmActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    ConfirmActionListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        CalibrationFrame.confirmActionPerformed( frame, event );
    }
}
