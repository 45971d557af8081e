/*
 * Forwards each action event, along with the frame fixed at construction, to the static
 * UnitConverterFrame.onMax; the listener holds no other state.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MaxButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    MaxButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onMax(panel, e);
    }
}
