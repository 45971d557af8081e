package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ItemRelayForI3 implements ItemListener {
    private CalibrationFrame owner;
    ItemRelayForI3( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to slotItemStateChanged3.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.slotItemStateChanged3( e);
    }
}
