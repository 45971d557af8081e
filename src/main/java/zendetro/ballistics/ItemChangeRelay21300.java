/*
 * Forwards each item-state change to the showWorkmateTextWidth_itemStateChanged method of the
 * DKS2000 passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeRelay21300 implements ItemListener{
	private DKS2000 owner;

    ItemChangeRelay21300(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent ie){
    	owner.showWorkmateTextWidth_itemStateChanged(ie);
    }
}
