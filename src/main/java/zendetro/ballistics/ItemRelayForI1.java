package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ItemRelayForI1 implements ItemListener {
    private CalibrationFrame owner;
    ItemRelayForI1( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to slotItemStateChanged1.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.slotItemStateChanged1( e);
    }
}
