package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *<p/><p> MouseAdapter を定義します。 </p><p/>
 */

final class DimensionLabelMouseListener
extends MouseAdapter
{
    /**
     * Only mousePressed and mouseReleased are overridden; clicks, drags and every other mouse
     * event use MouseAdapter's empty defaults and are ignored.
     */
    private CalibrationFrame frame;

    DimensionLabelMouseListener( CalibrationFrame calib )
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
        CalibrationFrame.dimensionLabelMousePressed( frame, event );
    }

    /**
     * <p/><p> MouseAdapter を実現します。 </p><p/>
     *
     * @param event    MouseEvent データ
     */
    @Override
    public final void mouseReleased( MouseEvent event )
    {
        CalibrationFrame.dimensionLabelMouseReleased( frame, event );
    }
}
