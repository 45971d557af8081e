package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards every item state change, selected or deselected, unfiltered to handleItem2.
 */
final class CalibrationItemListenerB
implements ItemListener
{
    private CalibrationFrame frame;

    CalibrationItemListenerB( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void itemStateChanged( ItemEvent event )
    {
        frame.handleItem2( event );
    }
}
