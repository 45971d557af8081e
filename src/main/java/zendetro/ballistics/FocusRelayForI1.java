package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

	//========================================= FocusListener interface
final class FocusRelayForI1 extends FocusAdapter {
    private CalibrationFrame owner;
    FocusRelayForI1( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Only focus gains reach slotFocusGained1; focus loss keeps FocusAdapter's empty default.
     */
    @Override
    public final void focusGained( FocusEvent e) {
        owner.slotFocusGained1( e);
    }
}
