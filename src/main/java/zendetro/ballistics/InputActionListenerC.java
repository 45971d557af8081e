package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.loadButtonActionPerformed of the panel given at
 * construction.
 */
final class InputActionListenerC implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        panel.loadButtonActionPerformed(actionevent);
    }

    InputActionListenerC(DragCurveFrame panel) {
        this.panel = panel;
    }
}
