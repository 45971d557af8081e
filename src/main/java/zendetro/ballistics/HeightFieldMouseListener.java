package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class HeightFieldMouseListener extends MouseAdapter {
    private CalibrationFrame owner;
    HeightFieldMouseListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach onRulerColorClicked; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        CalibrationFrame.xValueFieldMouseClicked( owner, e);
    }
}
