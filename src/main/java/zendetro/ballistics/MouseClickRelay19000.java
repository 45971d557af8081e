/*
 * Forwards mouse clicks to the simulationDecimalDigits_mouseClicked method of the DKS2000 owner;
 * other mouse callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay19000 extends MouseAdapter{
	private DKS2000 owner;

    MouseClickRelay19000(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me){
    	owner.simulationDecimalDigits_mouseClicked(me);
    }
}
