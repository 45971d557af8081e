package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

	//========================================= ItemListener interface
final class GridUnitItemListener implements ItemListener {
    private CalibrationFrame owner;
    GridUnitItemListener( CalibrationFrame owner) {
        this.owner = owner;

    }
    /**
     * Both selection and deselection changes are forwarded unchanged to onQuadSizeChanged.
     */
    @Override
    public final void itemStateChanged( ItemEvent e) {
        CalibrationFrame.gridUnitStateChanged( owner, e);
    }
}
