package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class ShowAllItemListener implements ItemListener {
    private TargetChartFrame owner;
    ShowAllItemListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onShowAllChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        owner.onShowAllChanged( e);
    }
}
