/*
 * Routes mouse presses and releases to the matching static CalibrationFrame centerY handlers along
 * with the stored frame; clicks, moves and other events keep MouseAdapter's empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CenterYLabelMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    CenterYLabelMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        CalibrationFrame.centerYLabelMousePressed( frame, event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        CalibrationFrame.centerYLabelMouseReleased( frame, event );
    }
}
