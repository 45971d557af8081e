package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed6 of the owning frame.
 */
final class ActionRelayForG6 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG6( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed6( e);
    }
}
