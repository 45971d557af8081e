package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onZoomInAction of the owning frame.
 */
final class ApplyToMainActionListener implements ActionListener {
    private CalibrationFrame owner;
    ApplyToMainActionListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        CalibrationFrame.applyToMainActionPerformed( owner, e);
    }
}
