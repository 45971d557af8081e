/*
 * Relays every item state change, selections and deselections alike, to
 * TargetChartFrame.onSecondItemChange of the frame given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TargetChartItemListenerB implements ItemListener {
    TargetChartItemListenerB(TargetChartFrame frame) {
        this.controller = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        this.controller.onSecondItemChange(event);
    }

    private TargetChartFrame controller;
}
