package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed3 of the owning frame.
 */
final class ActionRelayForG3 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG3( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed3( e);
    }
}
