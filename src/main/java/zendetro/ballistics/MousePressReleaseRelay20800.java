/*
 * Forwards mouse presses and releases to the DKS2000 owner's undevelopmentMargin_mousePressed and
 * undevelopmentMargin_mouseReleased methods; clicks, drags and other inherited callbacks do
 * nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay20800 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay20800(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.undevelopmentMargin_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.undevelopmentMargin_mouseReleased(me);
    }
}
