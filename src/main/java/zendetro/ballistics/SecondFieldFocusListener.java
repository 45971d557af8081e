/*
 * Sends each focus gain, together with the frame stored at construction, to the static
 * CalibrationFrame.yValueFieldFocusGained; focus loss keeps FocusAdapter's empty default and
 * reaches no handler.
 */
package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SecondFieldFocusListener
extends FocusAdapter
{
    private CalibrationFrame frame;

    SecondFieldFocusListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void focusGained( FocusEvent event )
    {
        CalibrationFrame.yValueFieldFocusGained( frame, event );
    }
}
