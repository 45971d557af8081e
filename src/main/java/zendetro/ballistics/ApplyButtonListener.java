package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onApplyAction of the owning frame.
 */
final class ApplyButtonListener implements ActionListener {
    private TargetChartFrame owner;
    ApplyButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onApplyAction( e);
    }
}
