/*
 * Forwards each action event from its source to the limitDaysInput_actionPerformed method of the
 * DKS2000 passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay18700 implements ActionListener{
	private DKS2000 owner;

    ActionRelay18700(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae){
    	owner.limitDaysInput_actionPerformed(ae);
    }
}
