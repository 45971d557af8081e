package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <p/><p> FocusAdapter を定義します。 </p><p/>
 */

final class FirstFieldFocusListener
extends FocusAdapter
{
    private CalibrationFrame frame;

    FirstFieldFocusListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    /**
     * <p/><p> FocusAdapter を実現します。 </p><p/>
     *
     * @param event    FocusEvent データ
     */
    @Override
    public final void focusGained( FocusEvent event )
    {
        // Only focus gain is forwarded, to handleFocus1; focusLost keeps FocusAdapter's empty
        // default and does nothing.
        CalibrationFrame.lengthFieldFocusGained( frame, event );
    }
}
