/*
 * Relays every action event from whatever component it is registered on straight to
 * TargetChartFrame.onFirstAction of the frame given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TargetChartActionListenerA implements ActionListener {
    TargetChartActionListenerA(TargetChartFrame frame) {
        this.controller = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.controller.onFirstAction(event);
    }

    private TargetChartFrame controller;
}
