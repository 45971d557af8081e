/*
 * Forwards every action event, together with the frame fixed at construction, to the static
 * UnitConverterFrame.onHypToggle; the listener keeps no other state.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HypToggleListener implements ActionListener {
    private UnitConverterFrame panel = null;

    HypToggleListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onHypToggle(panel, e);
    }
}
