/*
 * Forwards every action event to the static UnitConverterFrame.onSwap handler together with the
 * frame supplied at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwapButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    SwapButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent arg0) {
        UnitConverterFrame.onSwap(panel, arg0);
    }
}
