package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed3 of the owning frame.
 */
final class ActionRelayForI3 implements ActionListener {
    private CalibrationFrame owner;
    ActionRelayForI3( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed3( e);
    }
}
