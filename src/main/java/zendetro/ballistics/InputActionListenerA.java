package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.applyButtonActionPerformed of the panel given at
 * construction.
 */
final class InputActionListenerA implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        panel.applyButtonActionPerformed(actionevent);
    }

    InputActionListenerA(DragCurveFrame panel) {
        this.panel = panel;
    }
}
