package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.handleActionD with the panel given at
 * construction.
 */
final class InputActionListenerD implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        DragCurveFrame.handleActionD(panel, actionevent);
    }

    InputActionListenerD(DragCurveFrame panel) {
        this.panel = panel;
    }
}
