/*
 * Forwards mouse clicks to the defaultNameTextWidth_mouseClicked method of the DKS2000 owner;
 * other mouse callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay21200 extends MouseAdapter{
	private DKS2000 owner;

    MouseClickRelay21200(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me){
    	owner.defaultNameTextWidth_mouseClicked(me);
    }
}
