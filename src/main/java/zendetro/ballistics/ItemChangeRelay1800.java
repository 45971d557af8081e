/*
 * Forwards each item-state change to the DksDirectAppend_itemStateChanged method of the DKS2000
 * passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeRelay1800 implements ItemListener{
	private DKS2000 owner;

    ItemChangeRelay1800(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent ie){
    	owner.DksDirectAppend_itemStateChanged(ie);
    }
}
