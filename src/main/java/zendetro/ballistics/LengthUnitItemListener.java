package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class LengthUnitItemListener implements ItemListener {
    private CalibrationFrame owner;
    LengthUnitItemListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onShowAllChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        CalibrationFrame.lengthUnitStateChanged( owner, e);
    }
}
