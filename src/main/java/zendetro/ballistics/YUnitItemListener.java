package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class YUnitItemListener implements ItemListener {
    private CalibrationFrame owner;
    YUnitItemListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onExcludeChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        CalibrationFrame.yUnitStateChanged( owner, e);
    }
}
