/*
 * Passes each action event straight to the static UnitConverterFrame.onErase, along with the panel
 * stored by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EraseButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    EraseButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onErase(panel, e);
    }
}
