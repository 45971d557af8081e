package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards presses to handlePress6 but releases to handleRelease5, so the two handler numbers
 * differ here.
 */
final class CalibrationMouseAdapterI
extends MouseAdapter
{
    private CalibrationFrame frame;

    CalibrationMouseAdapterI( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        frame.handlePress6( event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        frame.handleRelease5( event );
    }
}
