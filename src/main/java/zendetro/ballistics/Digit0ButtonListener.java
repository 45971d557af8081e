/*
 * Passes each action event straight to the static UnitConverterFrame.onDigit0, along with the
 * panel stored by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit0ButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    Digit0ButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onDigit0(panel, e);
    }
}
