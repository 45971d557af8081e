package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed8 of the owning frame.
 */
final class ActionRelayForG8 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG8( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed8( e);
    }
}
