/*
 * Relays mouse presses and releases to CalibrationFrame's static gridTypeLabel handlers, each call
 * carrying the frame given at construction; clicks, drags and moves keep MouseAdapter's empty
 * defaults, so they reach no handler.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class GridTypeLabelMouseListener extends MouseAdapter {
    private CalibrationFrame owner;
    GridTypeLabelMouseListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    @Override
    public final void mousePressed( MouseEvent e) {
        CalibrationFrame.gridTypeLabelMousePressed( owner, e);
    }
    @Override
    public final void mouseReleased( MouseEvent e) {
        CalibrationFrame.gridTypeLabelMouseReleased( owner, e);
    }
}
