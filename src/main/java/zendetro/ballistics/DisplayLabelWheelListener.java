/*
 * Sends every mouse wheel movement to the static UnitConverterFrame.onDisplayLabelWheel with the
 * stored panel, passing the event on as received.
 */
package zendetro.ballistics;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class DisplayLabelWheelListener implements MouseWheelListener {
    private UnitConverterFrame panel = null;

    DisplayLabelWheelListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent arg0) {
        UnitConverterFrame.onDisplayLabelWheel(panel, arg0);
    }
}
