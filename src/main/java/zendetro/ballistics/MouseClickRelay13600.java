/*
 * Forwards mouse clicks to the marginTextWidth_mouseClicked method of the DKS2000 owner; other
 * mouse callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay13600 extends MouseAdapter{
	private DKS2000 owner;

    MouseClickRelay13600(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me){
    	owner.marginTextWidth_mouseClicked(me);
    }
}
