package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

	//========================================= FocusListener interface
final class OpacityFieldFocusListener extends FocusAdapter {
    private CalibrationFrame owner;
    OpacityFieldFocusListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only focus gains reach opacityFieldFocusGained; focus loss keeps FocusAdapter's empty default.
     */
    @Override
    public final void focusGained( FocusEvent e) {
        CalibrationFrame.opacityFieldFocusGained( owner, e);
    }
}
