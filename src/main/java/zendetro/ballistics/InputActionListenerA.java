package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.handleActionA with the panel given at
 * construction.
 */
final class InputActionListenerA implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        DragCurveFrame.handleActionA(panel, actionevent);
    }

    InputActionListenerA(DragCurveFrame panel) {
        this.panel = panel;
    }
}
