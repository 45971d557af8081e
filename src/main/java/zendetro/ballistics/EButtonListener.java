/*
 * Passes each action event straight to the static UnitConverterFrame.onE, along with the panel
 * stored by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    EButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        UnitConverterFrame.onE(panel, arg0);
    }
}
