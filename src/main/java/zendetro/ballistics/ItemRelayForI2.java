package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ItemRelayForI2 implements ItemListener {
    private CalibrationFrame owner;
    ItemRelayForI2( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to slotItemStateChanged2.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.slotItemStateChanged2( e);
    }
}
