package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed1 of the owning frame.
 */
final class ActionRelayForG1 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG1( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed1( e);
    }
}
