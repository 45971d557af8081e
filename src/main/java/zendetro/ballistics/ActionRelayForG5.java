package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed5 of the owning frame.
 */
final class ActionRelayForG5 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG5( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed5( e);
    }
}
