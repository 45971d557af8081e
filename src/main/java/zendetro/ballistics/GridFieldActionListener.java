package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onGridFieldAction of the owning frame.
 */
final class GridFieldActionListener implements ActionListener {
    private TargetChartFrame owner;
    GridFieldActionListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onGridFieldAction( e);
    }
}
