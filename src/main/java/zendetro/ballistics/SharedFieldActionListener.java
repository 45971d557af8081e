package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onSharedFieldAction of the owning frame.
 */
final class SharedFieldActionListener implements ActionListener {
    private TargetChartFrame owner;
    SharedFieldActionListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onSharedFieldAction( e);
    }
}
