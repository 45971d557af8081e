package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class MousePressRelayForI1 extends MouseAdapter {
    private CalibrationFrame owner;
    MousePressRelayForI1( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Press and release go to separate owner slots; clicks, moves, enter and exit keep empty
     * defaults.
     */
    @Override
    public final void mousePressed( MouseEvent e) {
        owner.slotMousePressed1( e);
    }
    @Override
    public final void mouseReleased( MouseEvent e) {
        owner.slotMouseReleased1( e);
    }
}
