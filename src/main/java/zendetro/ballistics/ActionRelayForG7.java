package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed7 of the owning frame.
 */
final class ActionRelayForG7 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG7( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed7( e);
    }
}
