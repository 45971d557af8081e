/*
 * Forwards mouse clicks to the logarithmicGraph_mouseClicked method of the DKS2000 owner; other
 * mouse callbacks do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickRelay22200 extends MouseAdapter{
	private DKS2000 owner;

    MouseClickRelay22200(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent me){
    	owner.logarithmicGraph_mouseClicked(me);
    }
}
