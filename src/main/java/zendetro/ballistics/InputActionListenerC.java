package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.handleActionC with the panel given at
 * construction.
 */
final class InputActionListenerC implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        DragCurveFrame.handleActionC(panel, actionevent);
    }

    InputActionListenerC(DragCurveFrame panel) {
        this.panel = panel;
    }
}
