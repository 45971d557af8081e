/*
 * Forwards mouse presses and releases to the DKS2000 owner's simulationDigitsInInt_mousePressed
 * and simulationDigitsInInt_mouseReleased methods; clicks, drags and other inherited callbacks do
 * nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MousePressReleaseRelay19200 extends MouseAdapter{
	private DKS2000 owner;

    MousePressReleaseRelay19200(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent me){
    	owner.simulationDigitsInInt_mousePressed(me);
    }

    @Override
    public final void mouseReleased(MouseEvent me){
    	owner.simulationDigitsInInt_mouseReleased(me);
    }
}
