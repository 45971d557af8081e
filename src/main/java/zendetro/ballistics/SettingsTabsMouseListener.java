package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p/><p> MouseAdapter を定義します。 </p><p/>
 */

final class SettingsTabsMouseListener
extends MouseAdapter
{
    private CalibrationFrame frame;

    SettingsTabsMouseListener( CalibrationFrame calib )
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
        // Only clicks reach handleClick1; presses and releases, which other adapters here forward,
        // are ignored by this one.
        CalibrationFrame.settingsTabsMouseClicked( frame, event );
    }
}
