/*
 * Forwards mouse presses and releases to the DKS2000 owner's intervalOfThinLine_mousePressed and
 * intervalOfThinLine_mouseReleased methods; clicks, drags and other inherited callbacks do
 * nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay22400 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay22400(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.intervalOfThinLine_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.intervalOfThinLine_mouseReleased(me);
    }
}
