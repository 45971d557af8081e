/*
 * Forwards focus-gained events to the editPath_focusGained method of the DKS2000 owner; focus loss
 * is ignored.
 */
package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusGainRelay23700 extends FocusAdapter{
	private DKS2000 owner;

    FocusGainRelay23700(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent fe){
    	owner.editPath_focusGained(fe);
    }
}
