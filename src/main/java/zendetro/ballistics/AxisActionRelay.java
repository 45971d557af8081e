package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event and the stored panel to UnitConverterFrame.handleAxisAction.
 */
final class AxisActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    AxisActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleAxisAction(panel, e);
    }
}
