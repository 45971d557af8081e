/*
 * Forwards each item-state change to the needlesslyPrint_itemStateChanged method of the DKS2000
 * passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeRelay19500 implements ItemListener{
	private DKS2000 owner;

    ItemChangeRelay19500(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent ie){
    	owner.needlesslyPrint_itemStateChanged(ie);
    }
}
