/*
 * Forwards focus-gained events to the static CalibrationFrame.zValueFieldFocusGained with the
 * stored frame; focus-lost keeps FocusAdapter's empty default.
 */
package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ThirdFieldFocusListener
extends FocusAdapter
{
    private CalibrationFrame frame;

    ThirdFieldFocusListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void focusGained( FocusEvent event )
    {
        CalibrationFrame.zValueFieldFocusGained( frame, event );
    }
}
