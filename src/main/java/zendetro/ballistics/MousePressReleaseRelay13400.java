/*
 * Forwards mouse presses and releases to the DKS2000 owner's valueMargin_mousePressed and
 * valueMargin_mouseReleased; clicks, drags and other inherited callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay13400 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay13400(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.valueMargin_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.valueMargin_mouseReleased(me);
    }
}
