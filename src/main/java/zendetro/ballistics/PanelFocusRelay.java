package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only enter and press reach the focus handlers; other mouse events use MouseAdapter's empty
 * defaults.
 */
final class PanelFocusRelay extends MouseAdapter {
    private UnitConverterFrame panel = null;

    PanelFocusRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        UnitConverterFrame.handlePanelFocusEnter(panel, e);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        UnitConverterFrame.handlePanelFocusPress(panel, e);
    }
}
