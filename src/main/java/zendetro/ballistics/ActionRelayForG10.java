package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed10 of the owning frame.
 */
final class ActionRelayForG10 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG10( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed10( e);
    }
}
