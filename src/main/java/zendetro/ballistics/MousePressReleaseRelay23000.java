/*
 * Forwards mouse presses and releases to the DKS2000 owner's verticalTopMargin_mousePressed and
 * verticalTopMargin_mouseReleased methods; clicks, drags and other inherited callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay23000 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay23000(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.verticalTopMargin_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.verticalTopMargin_mouseReleased(me);
    }
}
