/*
 * Forwards each change event from its source to the minimalConsumption_changed method of the
 * DKS2000 passed at construction.
 */
package zendetro.ballistics;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRelay18500 implements ChangeListener{
	private DKS2000 owner;

    ChangeRelay18500(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent ce){
    	owner.minimalConsumption_changed(ce);
    }
}
