package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gain to handleFocus3; focusLost keeps FocusAdapter's empty default.
 */
final class CalibrationFocusAdapterC
extends FocusAdapter
{
    private CalibrationFrame frame;

    CalibrationFocusAdapterC( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void focusGained( FocusEvent event )
    {
        frame.handleFocus3( event );
    }
}
