package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onCaliberFieldAction of the owning frame.
 */
final class CaliberFieldActionListener implements ActionListener {
    private TargetChartFrame owner;
    CaliberFieldActionListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onCaliberFieldAction( e);
    }
}
