package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to handleAction5; it keeps no other state.
 */
final class CalibrationActionListenerE
implements ActionListener
{
    private CalibrationFrame frame;

    CalibrationActionListenerE( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        frame.handleAction5( event );
    }
}
