package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to numericModeActionPerformed; it holds nothing but the frame.
 */
final class NumericModeActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    NumericModeActionListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        CalibrationFrame.numericModeActionPerformed( frame, event );
    }
}
