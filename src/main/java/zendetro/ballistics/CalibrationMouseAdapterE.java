package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards presses to handlePress3 and releases to handleRelease3; every other mouse event is
 * ignored.
 */
final class CalibrationMouseAdapterE
extends MouseAdapter
{
    private CalibrationFrame frame;

    CalibrationMouseAdapterE( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        frame.handlePress3( event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        frame.handleRelease3( event );
    }
}
