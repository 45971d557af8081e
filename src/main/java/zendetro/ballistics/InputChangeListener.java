package zendetro.ballistics;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards every change event to DragCurveFrame.valueSpinnerStateChanged of the panel given at
 * construction.
 */
final class InputChangeListener implements ChangeListener {

    private DragCurveFrame panel;

    @Override
    public final void stateChanged(ChangeEvent changeevent) {
        panel.valueSpinnerStateChanged(changeevent);
    }

    InputChangeListener(DragCurveFrame panel) {
        this.panel = panel;
    }
}
