package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onRangeFieldAction of the owning frame.
 */
final class RangeFieldActionListener implements ActionListener {
    private TargetChartFrame owner;
    RangeFieldActionListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onRangeFieldAction( e);
    }
}
