package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed11 of the owning frame.
 */
final class ActionRelayForG11 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG11( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed11( e);
    }
}
