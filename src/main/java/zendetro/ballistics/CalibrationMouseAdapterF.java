package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards presses to handlePress4 and releases to handleRelease4; clicks and motion are ignored.
 */
final class CalibrationMouseAdapterF
extends MouseAdapter
{
    private CalibrationFrame frame;

    CalibrationMouseAdapterF( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        frame.handlePress4( event );
    }

    @Override
    public final void mouseReleased( MouseEvent event )
    {
        frame.handleRelease4( event );
    }
}
