/*
 * Forwards mouse presses and releases to the DKS2000 owner's lineThrickness_mousePressed and
 * lineThrickness_mouseReleased methods; clicks, drags and other inherited callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay2000 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay2000(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.lineThrickness_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.lineThrickness_mouseReleased(me);
    }
}
