package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onNewAction of the owning frame.
 */
final class ApplySettingsActionListener implements ActionListener {
    private CalibrationFrame owner;
    ApplySettingsActionListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        CalibrationFrame.applySettingsActionPerformed( owner, e);
    }
}
