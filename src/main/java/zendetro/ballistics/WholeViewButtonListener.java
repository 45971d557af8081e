package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onWholeViewAction of the owning frame.
 */
final class WholeViewButtonListener implements ActionListener {
    private TargetChartFrame owner;
    WholeViewButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onWholeViewAction( e);
    }
}
