package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with the panel given at construction, to
 * UnitConverterFrame.handleRefreshAction.
 */
final class RefreshActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    RefreshActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleRefreshAction(panel, e);
    }
}
