/*
 * Forwards each action event from its source to the soundButton_actionPerformed method of the
 * DKS2000 passed at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay23800 implements ActionListener{
	private DKS2000 owner;

    ActionRelay23800(DKS2000 owner){
    	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae){
    	owner.soundButton_actionPerformed(ae);
    }
}
