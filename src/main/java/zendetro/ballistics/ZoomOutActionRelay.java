package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with the panel given at construction, to
 * UnitConverterFrame.handleZoomOutAction.
 */
final class ZoomOutActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    ZoomOutActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleZoomOutAction(panel, e);
    }
}
