/*
 * Forwards each item-state change to the DksSmaller_itemStateChanged method of the DKS2000 passed
 * at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeRelay17900 implements ItemListener{
	private DKS2000 owner;

    ItemChangeRelay17900(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent ie){
    	owner.DksSmaller_itemStateChanged(ie);
    }
}
