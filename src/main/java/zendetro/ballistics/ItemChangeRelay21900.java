/*
 * Forwards each item-state change to the processIntegrateInput_itemStateChanged method of the
 * DKS2000 passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeRelay21900 implements ItemListener{
	private DKS2000 owner;

    ItemChangeRelay21900(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent ie){
    	owner.processIntegrateInput_itemStateChanged(ie);
    }
}
