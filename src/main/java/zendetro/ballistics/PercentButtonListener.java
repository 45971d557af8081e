/*
 * Forwards each action event, along with the frame fixed at construction, to the static
 * UnitConverterFrame.onPercent; the listener holds no other state.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PercentButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    PercentButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onPercent(panel, e);
    }
}
