package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event and the stored panel to UnitConverterFrame.handleSaveAction.
 */
final class SaveActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    SaveActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleSaveAction(panel, e);
    }
}
