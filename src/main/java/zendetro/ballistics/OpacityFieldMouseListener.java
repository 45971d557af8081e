package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class OpacityFieldMouseListener extends MouseAdapter {
    private CalibrationFrame owner;
    OpacityFieldMouseListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach opacityFieldMouseClicked; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        CalibrationFrame.opacityFieldMouseClicked( owner, e);
    }
}
