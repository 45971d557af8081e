package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse entry to handleEnter1 and presses to handlePress5; releases and exits are
 * ignored.
 */
final class CalibrationMouseAdapterH extends MouseAdapter
{
    private CalibrationFrame frame;

    CalibrationMouseAdapterH( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mouseEntered( MouseEvent event )
    {
        frame.handleEnter1( event );
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        frame.handlePress5( event );
    }
}
