/*
 * Relays every action event from whatever component it is registered on straight to
 * TargetChartFrame.onSecondAction of the frame given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TargetChartActionListenerB implements ActionListener {
    TargetChartActionListenerB(TargetChartFrame frame) {
        this.controller = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.controller.onSecondAction(event);
    }

    private TargetChartFrame controller;
}
