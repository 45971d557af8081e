/*
 * Forwards mouse presses and releases to the DKS2000 owner's digitsInInt_mousePressed and
 * digitsInInt_mouseReleased; clicks, drags and other inherited callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay17700 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay17700(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.digitsInInt_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.digitsInInt_mouseReleased(me);
    }
}
