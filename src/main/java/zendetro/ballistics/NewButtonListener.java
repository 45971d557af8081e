package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onNewAction of the owning frame.
 */
final class NewButtonListener implements ActionListener {
    private TargetChartFrame owner;
    NewButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onNewAction( e);
    }
}
