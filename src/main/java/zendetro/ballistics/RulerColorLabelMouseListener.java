package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	//========================================= MouseListener interface
final class RulerColorLabelMouseListener extends MouseAdapter {
    private TargetChartFrame owner;
    RulerColorLabelMouseListener( TargetChartFrame owner) {
        this.owner = owner;

    }
    /**
     * Only clicks reach onRulerColorClicked; other mouse events keep MouseAdapter's empty defaults.
     */
    @Override
    public final void mouseClicked( MouseEvent e) {
        owner.onRulerColorClicked( e);
    }
}
