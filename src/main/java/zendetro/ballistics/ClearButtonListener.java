/*
 * Passes each action event straight to the static UnitConverterFrame.onClear, along with the panel
 * stored by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    ClearButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent arg0) {
        UnitConverterFrame.onClear(panel, arg0);
    }
}
