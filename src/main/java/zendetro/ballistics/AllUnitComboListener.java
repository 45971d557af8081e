/*
 * Forwards every action event from its source to the static UnitConverterFrame.onAllUnitSelected,
 * passing the panel captured in the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllUnitComboListener implements ActionListener {
    private UnitConverterFrame panel = null;

    AllUnitComboListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onAllUnitSelected(panel, e);
    }
}
