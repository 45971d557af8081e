package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ItemRelayForG4 implements ItemListener {
    private TargetChartFrame owner;
    ItemRelayForG4( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Changes of the quad size kind and of its two unit combos are forwarded to slotItemStateChanged4.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.slotItemStateChanged4( e);
    }
}
