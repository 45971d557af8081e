package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class GridTypeItemListener implements ItemListener {
    private CalibrationFrame owner;
    GridTypeItemListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onRulerVerticalChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        CalibrationFrame.gridTypeStateChanged( owner, e);
    }
}
