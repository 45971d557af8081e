package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onZoomOutAction of the owning frame.
 */
final class ZoomOutButtonListener implements ActionListener {
    private TargetChartFrame owner;
    ZoomOutButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onZoomOutAction( e);
    }
}
