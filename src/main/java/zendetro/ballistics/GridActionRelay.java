package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event and the stored panel to UnitConverterFrame.handleGridAction.
 */
final class GridActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    GridActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleGridAction(panel, e);
    }
}
