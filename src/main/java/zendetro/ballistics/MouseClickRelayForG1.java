package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class MouseClickRelayForG1 extends MouseAdapter {
    private TargetChartFrame owner;
    MouseClickRelayForG1( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach slotMouseClicked1; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        owner.slotMouseClicked1( e);
    }
}
