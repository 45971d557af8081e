package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class ColorSwatchMouseListener extends MouseAdapter {
    private CalibrationFrame owner;
    ColorSwatchMouseListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach colorSwatchMouseClicked; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        CalibrationFrame.colorSwatchMouseClicked( owner, e);
    }
}
