package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards only clicks, to handleClick4; presses, releases and motion are ignored.
 */
final class CalibrationMouseAdapterJ
extends MouseAdapter
{
    private CalibrationFrame frame;

    CalibrationMouseAdapterJ( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mouseClicked( MouseEvent event )
    {
        frame.handleClick4( event );
    }
}
