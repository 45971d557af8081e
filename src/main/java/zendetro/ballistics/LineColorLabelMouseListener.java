/*
 * Relays mouse presses and releases to CalibrationFrame's static lineColorLabel handlers, passing
 * the frame stored at construction with every event; all other mouse events keep MouseAdapter's
 * empty defaults and go nowhere.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class LineColorLabelMouseListener extends MouseAdapter {
    private CalibrationFrame owner;
    LineColorLabelMouseListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void mousePressed( MouseEvent e) {
        CalibrationFrame.lineColorLabelMousePressed( owner, e);
    }
    @Override
    public final void mouseReleased( MouseEvent e) {
        CalibrationFrame.lineColorLabelMouseReleased( owner, e);
    }
}
