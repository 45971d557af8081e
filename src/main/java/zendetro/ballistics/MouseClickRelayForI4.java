package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class MouseClickRelayForI4 extends MouseAdapter {
    private CalibrationFrame owner;
    MouseClickRelayForI4( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach slotMouseClicked4; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        owner.slotMouseClicked4( e);
    }
}
