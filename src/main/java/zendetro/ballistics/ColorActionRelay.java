package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event, with the panel given at construction, to
 * UnitConverterFrame.handleColorAction.
 */
final class ColorActionRelay implements ActionListener {
    private UnitConverterFrame panel = null;

    ColorActionRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.handleColorAction(panel, e);
    }
}
