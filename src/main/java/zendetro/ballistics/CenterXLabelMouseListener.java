/*
 * Routes mouse presses and releases to the matching static CalibrationFrame centerX handlers along
 * with the stored frame; clicks, moves and other events keep MouseAdapter's empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CenterXLabelMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    CenterXLabelMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        CalibrationFrame.centerXLabelMousePressed( frame, event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        CalibrationFrame.centerXLabelMouseReleased( frame, event );
    }
}
