package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.closeButtonActionPerformed of the panel given at
 * construction.
 */
final class InputActionListenerB implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        panel.closeButtonActionPerformed(actionevent);
    }

    InputActionListenerB(DragCurveFrame panel) {
        this.panel = panel;
    }
}
