package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.resetButtonActionPerformed of the panel given at
 * construction.
 */
final class InputActionListenerE implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        panel.resetButtonActionPerformed(actionevent);
    }

    InputActionListenerE(DragCurveFrame panel) {
        this.panel = panel;
    }
}
