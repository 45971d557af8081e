/*
 * Relays every action event from whatever component it is registered on straight to
 * TargetChartFrame.onThirdAction of the frame given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TargetChartActionListenerC implements ActionListener {
    TargetChartActionListenerC(TargetChartFrame frame) {
        this.controller = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.controller.onThirdAction(event);
    }

    private TargetChartFrame controller;
}
