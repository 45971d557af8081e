package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class GridSpacingFieldMouseListener extends MouseAdapter {
    private CalibrationFrame owner;
    GridSpacingFieldMouseListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach gridSpacingFieldMouseClicked; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        CalibrationFrame.gridSpacingFieldMouseClicked( owner, e);
    }
}
