package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards every item state change, selection and deselection alike, to handleItem1.
 */
final class CalibrationItemListenerA
implements ItemListener
{
    private CalibrationFrame frame;

    CalibrationItemListenerA( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void itemStateChanged( ItemEvent event )
    {
        frame.handleItem1( event );
    }
}
