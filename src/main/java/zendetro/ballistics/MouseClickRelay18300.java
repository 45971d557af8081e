/*
 * Forwards mouse clicks to the controlLimitInput_mouseClicked method of the DKS2000 owner; other
 * mouse callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay18300 extends MouseAdapter{
	private DKS2000 owner;

    MouseClickRelay18300(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me){
    	owner.controlLimitInput_mouseClicked(me);
    }
}
