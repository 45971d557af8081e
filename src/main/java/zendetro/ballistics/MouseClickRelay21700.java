/*
 * Forwards mouse clicks to the offerileColumnInput_mouseClicked method of the DKS2000 owner; other
 * mouse callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay21700 extends MouseAdapter{
	private DKS2000 owner;

    MouseClickRelay21700(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me){
    	owner.offerileColumnInput_mouseClicked(me);
    }
}
