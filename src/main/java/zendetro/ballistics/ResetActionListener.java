package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onWholeViewAction of the owning frame.
 */
final class ResetActionListener implements ActionListener {
    private CalibrationFrame owner;
    ResetActionListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        CalibrationFrame.resetActionPerformed( owner, e);
    }
}
