package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event and the stored panel to UnitConverterFrame.handleCopyAction.
 */
final class CopyActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    CopyActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleCopyAction(panel, e);
    }
}
