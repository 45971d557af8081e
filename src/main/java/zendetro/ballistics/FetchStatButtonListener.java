/*
 * Passes each action event straight to the static UnitConverterFrame.onFetchStat, along with the
 * panel captured by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FetchStatButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    FetchStatButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onFetchStat(panel, e);
    }
}
