/*
 * Forwards every action event unchanged to slotActionPerformed of the LicenseDialog given to the
 * constructor and keeps no other state.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayForF implements ActionListener {
    private LicenseDialog owner;
    ActionRelayForF( LicenseDialog owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed( e);
    }
}
