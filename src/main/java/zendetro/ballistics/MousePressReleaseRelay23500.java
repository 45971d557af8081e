/*
 * Forwards mouse presses and releases to the DKS2000 owner's sectionNmberOfSort_mousePressed and
 * sectionNmberOfSort_mouseReleased methods; clicks, drags and other inherited callbacks do
 * nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay23500 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay23500(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.sectionNmberOfSort_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.sectionNmberOfSort_mouseReleased(me);
    }
}
