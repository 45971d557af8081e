package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to applyActionPerformed; it keeps no other state.
 */
final class ApplyActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    ApplyActionListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        CalibrationFrame.applyActionPerformed( frame, event );
    }
}
