package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to ResultFrame.onSave together with the frame given at
 * construction.
 */
final class ActionRelay implements ActionListener {

    private ResultFrame frame;

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        ResultFrame.onSave(frame, actionevent);
    }

    ActionRelay(ResultFrame frame) {
        this.frame = frame;
    }
}
