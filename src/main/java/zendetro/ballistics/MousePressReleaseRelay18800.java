/*
 * Forwards mouse presses and releases to the DKS2000 owner's shiftRatioDisplay_mousePressed and
 * shiftRatioDisplay_mouseReleased methods; clicks, drags and other inherited callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay18800 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay18800(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.shiftRatioDisplay_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.shiftRatioDisplay_mouseReleased(me);
    }
}
