package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p/><p> MouseAdapter を定義します。 </p><p/>
 */

final class FirstFieldMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    FirstFieldMouseListener( CalibrationFrame calib )
    {
        frame = calib;
    }

    /**
     * <p/><p> MouseAdapter を実現します。 </p><p/>
     *
     * @param event    MouseEvent データ
     */
    @Override
    public final void mouseClicked( MouseEvent event )
    {
        // Only clicks are forwarded, to handleClick2; presses, releases and motion use
        // MouseAdapter's empty defaults.
        CalibrationFrame.lengthFieldMouseClicked( frame, event );
    }
}
