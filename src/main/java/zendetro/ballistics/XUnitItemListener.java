/*
 * Forwards every item state change, selection and deselection alike, to the static
 * CalibrationFrame.xUnitStateChanged with the stored frame.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class XUnitItemListener
implements ItemListener
{
    private CalibrationFrame frame;

    XUnitItemListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void itemStateChanged( ItemEvent event )
    {
        CalibrationFrame.xUnitStateChanged( frame, event );
    }
}
