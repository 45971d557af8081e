/*
 * Passes each mouse click, with the frame stored at construction, to the static
 * CalibrationFrame.yValueFieldMouseClicked; presses, releases and movement keep MouseAdapter's
 * empty defaults.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SecondFieldMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    SecondFieldMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mouseClicked( MouseEvent event )
    {
        CalibrationFrame.yValueFieldMouseClicked( frame, event );
    }
}
