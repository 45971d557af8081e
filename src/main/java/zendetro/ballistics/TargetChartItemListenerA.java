/*
 * Relays every item state change, selections and deselections alike, to
 * TargetChartFrame.onFirstItemChange of the frame given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TargetChartItemListenerA implements ItemListener {
    TargetChartItemListenerA(TargetChartFrame frame) {
        this.controller = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        this.controller.onFirstItemChange(event);
    }

    private TargetChartFrame controller;
}
