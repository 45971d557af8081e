/*
 * Forwards each action event, along with the frame fixed at construction, to the static
 * UnitConverterFrame.onSampleStd; the listener holds no other state at all.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SampleStdButtonListener implements ActionListener {
    private UnitConverterFrame panel = null;

    SampleStdButtonListener(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    
    public final void actionPerformed(ActionEvent e) {
        UnitConverterFrame.onSampleStd(panel, e);
    }
}
