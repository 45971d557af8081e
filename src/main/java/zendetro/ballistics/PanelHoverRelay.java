package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only enter and press reach the hover handlers; other mouse events use MouseAdapter's empty
 * defaults.
 */
final class PanelHoverRelay extends MouseAdapter {
    private UnitConverterFrame panel = null;

    PanelHoverRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        UnitConverterFrame.handlePanelHoverEnter(panel, e);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        UnitConverterFrame.handlePanelHoverPress(panel, e);
    }
}
