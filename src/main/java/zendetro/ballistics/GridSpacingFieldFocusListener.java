package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

	//========================================= FocusListener interface
final class GridSpacingFieldFocusListener extends FocusAdapter {
    private CalibrationFrame owner;
    GridSpacingFieldFocusListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only focus gains reach gridSpacingFieldFocusGained; focus loss keeps FocusAdapter's empty default.
     */
    @Override
    public final void focusGained( FocusEvent e) {
        CalibrationFrame.gridSpacingFieldFocusGained( owner, e);
    }
}
