/*
 * Forwards each action event, along with the frame fixed at construction, to the static
 * UnitConverterFrame.onLn; the listener holds no other state.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LnButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    LnButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onLn(panel, e);
    }
}
