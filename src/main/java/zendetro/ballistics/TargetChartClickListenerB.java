/*
 * Relays every mouse click from the component it is registered on to
 * TargetChartFrame.onSecondClick; other mouse callbacks keep MouseAdapter's empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TargetChartClickListenerB extends MouseAdapter {
    TargetChartClickListenerB(TargetChartFrame frame) {
        this.controller = frame;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        this.controller.onSecondClick(event);
    }

    private TargetChartFrame controller;
}
