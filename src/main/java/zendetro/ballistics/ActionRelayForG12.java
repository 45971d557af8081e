package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed12 of the owning frame.
 */
final class ActionRelayForG12 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG12( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed12( e);
    }
}
