/*
 * Forwards every item state change, selection and deselection alike, to the static
 * CalibrationFrame.widthUnitStateChanged together with the stored frame.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WidthUnitItemListener
implements ItemListener
{
    private CalibrationFrame frame;

    WidthUnitItemListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void itemStateChanged( ItemEvent event )
    {
        CalibrationFrame.widthUnitStateChanged( frame, event );
    }
}
