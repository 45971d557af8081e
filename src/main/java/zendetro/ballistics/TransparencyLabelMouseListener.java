/*
 * Sends mouse entry and mouse press on a label to two separate handlers of the owning
 * TargetChartFrame; clicks, releases and exits keep MouseAdapter's empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class TransparencyLabelMouseListener extends MouseAdapter {
    private TargetChartFrame owner;
    TransparencyLabelMouseListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void mouseEntered( MouseEvent e) {
        owner.onTransparencyLabelEntered( e);
    }
    @Override
    public final void mousePressed( MouseEvent e) {
        owner.onTransparencyLabelPressed( e);
    }
}
