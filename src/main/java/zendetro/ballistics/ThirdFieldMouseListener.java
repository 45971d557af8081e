/*
 * Forwards mouse clicks to the static CalibrationFrame.zValueFieldMouseClicked with the stored
 * frame; other mouse events keep MouseAdapter's empty default.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThirdFieldMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    ThirdFieldMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mouseClicked( MouseEvent event )
    {
        CalibrationFrame.zValueFieldMouseClicked( frame, event );
    }
}
