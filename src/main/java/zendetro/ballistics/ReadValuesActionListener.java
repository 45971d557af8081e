package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event unchanged to readValuesActionPerformed; it holds nothing but the frame.
 */
final class ReadValuesActionListener
implements ActionListener
{
    private CalibrationFrame frame;

    ReadValuesActionListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        CalibrationFrame.readValuesActionPerformed( frame, event );
    }
}
