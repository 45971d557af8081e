package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p/><p> MouseAdapter を定義します。 </p><p/>
 */

final class HeightLabelMouseListener
extends MouseAdapter
{
    /**
     * Set once by the constructor. Presses go to handlePress2 and releases to handleRelease2, and
     * every other mouse event is ignored.
     */
    private CalibrationFrame frame;

    HeightLabelMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    /**
     * <p/><p> MouseAdapter を実現します。 </p><p/>
     *
     * @param event    MouseEvent データ
     */
    @Override
    public final void mousePressed( MouseEvent event )
    {
        CalibrationFrame.heightLabelMousePressed( frame, event );
    }

    /**
     * <p/><p> MouseAdapter を実現します。 </p><p/>
     *
     * @param event    MouseEvent データ
     */
    @Override
    public final void mouseReleased( MouseEvent event )
    {
        CalibrationFrame.heightLabelMouseReleased( frame, event );
    }
}
