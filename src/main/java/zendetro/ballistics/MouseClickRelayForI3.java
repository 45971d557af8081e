package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class MouseClickRelayForI3 extends MouseAdapter {
    private CalibrationFrame owner;
    MouseClickRelayForI3( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach slotMouseClicked3; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        owner.slotMouseClicked3( e);
    }
}
