package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ExcludeItemListener implements ItemListener {
    private TargetChartFrame owner;
    ExcludeItemListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onExcludeChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.onExcludeChanged( e);
    }
}
