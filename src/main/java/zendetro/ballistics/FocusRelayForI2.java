package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

	//========================================= FocusListener interface
final class FocusRelayForI2 extends FocusAdapter {
    private CalibrationFrame owner;
    FocusRelayForI2( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only focus gains reach slotFocusGained2; focus loss keeps FocusAdapter's empty default.
     */
    @Override
    public final void focusGained( FocusEvent e) {
        owner.slotFocusGained2( e);
    }
}
