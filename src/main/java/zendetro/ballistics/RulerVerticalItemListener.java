package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class RulerVerticalItemListener implements ItemListener {
    private TargetChartFrame owner;
    RulerVerticalItemListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onRulerVerticalChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.onRulerVerticalChanged( e);
    }
}
