package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes every action event straight to onZoomInAction of the owning frame.
 */
final class ZoomInButtonListener implements ActionListener {
    private TargetChartFrame owner;
    ZoomInButtonListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void actionPerformed( ActionEvent e) {
        owner.onZoomInAction( e);
    }
}
