package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only click and press reach the frame's handlers; other mouse events use MouseAdapter's empty
 * defaults.
 */
final class PanelFocusRelay extends MouseAdapter {
    private UnitConverterFrame panel = null;

    PanelFocusRelay(UnitConverterFrame panel0) {
        panel = panel0;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        UnitConverterFrame.onDisplayLabelClicked(panel, e);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        UnitConverterFrame.onDisplayLabelPressed(panel, e);
    }
}
