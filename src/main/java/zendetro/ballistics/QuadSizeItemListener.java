package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class QuadSizeItemListener implements ItemListener {
    private TargetChartFrame owner;
    QuadSizeItemListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Changes of the quad size kind and of its two unit combos are forwarded to onQuadSizeChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.onQuadSizeChanged( e);
    }
}
