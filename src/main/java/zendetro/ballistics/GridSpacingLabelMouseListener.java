/*
 * Relays mouse presses and releases to CalibrationFrame's static gridSpacingLabel handlers,
 * passing along the frame captured at construction; clicks, drags and moves keep MouseAdapter's
 * empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GridSpacingLabelMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    GridSpacingLabelMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        CalibrationFrame.gridSpacingLabelMousePressed( frame, event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        CalibrationFrame.gridSpacingLabelMouseReleased( frame, event );
    }
}
