package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class MouseEnterPressRelayForG1 extends MouseAdapter {
    private TargetChartFrame owner;
    MouseEnterPressRelayForG1( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Only entering and pressing are forwarded; release, click and exit keep MouseAdapter's empty
     * defaults.
     */
    @Override
    public final void mouseEntered( MouseEvent e) {
        owner.slotMouseEntered1( e);
    }
    @Override
    public final void mousePressed( MouseEvent e) {
        owner.slotMousePressed1( e);
    }
}
