package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to slotActionPerformed4 of the owning frame.
 */
final class ActionRelayForG4 implements ActionListener {
    private TargetChartFrame owner;
    ActionRelayForG4( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.slotActionPerformed4( e);
    }
}
