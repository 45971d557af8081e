package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to DragCurveFrame.exportButtonActionPerformed of the panel given at
 * construction.
 */
final class InputActionListenerD implements ActionListener {

    private DragCurveFrame panel;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        panel.exportButtonActionPerformed(actionevent);
    }

    InputActionListenerD(DragCurveFrame panel) {
        this.panel = panel;
    }
}
