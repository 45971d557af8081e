package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onAggregateSelectAction of the owning frame.
 */
final class AggregateButtonListener implements ActionListener {
    private TargetChartFrame owner;
    AggregateButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onAggregateSelectAction( e);
    }
}
