package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed2 of the owning frame.
 */
final class ActionRelayForI2 implements ActionListener {
    private CalibrationFrame owner;
    ActionRelayForI2( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed2( e);
    }
}
