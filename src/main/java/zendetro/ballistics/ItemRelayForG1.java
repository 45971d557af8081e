package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ItemRelayForG1 implements ItemListener {
    private TargetChartFrame owner;
    ItemRelayForG1( TargetChartFrame owner) {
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
