/*
 * Forwards each action event to the static ResultFrame.onClose, passing along the ResultFrame
 * given at construction as its first argument.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelay4400 implements ActionListener{
	private ResultFrame owner;

    ActionRelay4400(ResultFrame owner){
    	this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent ae){
    	ResultFrame.onClose(owner, ae);
    }
}
