package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to handleAction7; it holds nothing but the frame.
 */
final class CalibrationActionListenerG
implements ActionListener
{
    private CalibrationFrame frame;

    CalibrationActionListenerG( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        frame.handleAction7( event );
    }
}
