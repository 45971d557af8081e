/*
 * Routes mouse presses and releases to DKS2000's static onMainMousePressed and
 * onMainMouseReleased, passing along the frame given at construction.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressReleaseListener extends MouseAdapter {

    private DKS2000 frame;

    @Override
    public final void mousePressed(MouseEvent mouseevent) {
        DKS2000.onMainMousePressed(frame, mouseevent);
    }

    @Override
    public final void mouseReleased(MouseEvent mouseevent) {
        DKS2000.onMainMouseReleased(frame, mouseevent);
    }

    PressReleaseListener(DKS2000 frame1) {
        super();
        frame = frame1;
    }
}
