package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener2 implements ActionListener {

	private EditPopupMenu2 owner = null;
	
	SelectAllListener2(final EditPopupMenu2 owner, final DKS2000 userSettings){
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e){
		EditPopupMenu2 superOwner = null;
		superOwner = this.owner;
		if (superOwner.textField != null){
			superOwner = this.owner;
			superOwner.textField.selectAll();
		}
	}
}
