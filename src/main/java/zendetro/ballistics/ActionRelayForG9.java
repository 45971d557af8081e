package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed9 of the owning frame.
 */
final class ActionRelayForG9 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG9( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed9( e);
    }
}
