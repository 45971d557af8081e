/*
 * Forwards each action event from its source to the licenseButton_actionPerformed method of the
 * DKS2000 passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay23900 implements ActionListener{
	private DKS2000 owner;

    ActionRelay23900(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae){
    	owner.licenseButton_actionPerformed(ae);
    }
}
