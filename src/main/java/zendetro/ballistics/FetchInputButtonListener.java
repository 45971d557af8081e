/*
 * Passes each action event straight to the static UnitConverterFrame.onFetchInput, along with the
 * panel stored by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FetchInputButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    FetchInputButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onFetchInput(panel, e);
    }
}
