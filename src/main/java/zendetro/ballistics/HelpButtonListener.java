package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onHelpAction of the owning frame.
 */
final class HelpButtonListener implements ActionListener {
    private TargetChartFrame owner;
    HelpButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onHelpAction( e);
    }
}
