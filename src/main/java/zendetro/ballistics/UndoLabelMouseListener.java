/*
 * Routes two mouse events to static CalibrationFrame handlers with the stored frame: pointer entry
 * goes to undoLabelMousePressed, a button press to undoLabelMouseClicked.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UndoLabelMouseListener extends MouseAdapter
{
    private CalibrationFrame frame;

    UndoLabelMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    @Override
    public final void mouseEntered( MouseEvent event )
    {
        CalibrationFrame.undoLabelMousePressed( frame, event );
    }

    @Override
    public final void mousePressed( MouseEvent event )
    {
        CalibrationFrame.undoLabelMouseClicked( frame, event );
    }
}
