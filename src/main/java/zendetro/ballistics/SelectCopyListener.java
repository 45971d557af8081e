package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectCopyListener implements ActionListener {

	private EditPopupMenu2 owner = null;
	
	SelectCopyListener(final EditPopupMenu2 owner, final DKS2000 userSettings){
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e){
		EditPopupMenu2 superOwner = null;
		superOwner = this.owner;
		if (superOwner.textField != null){
			superOwner = this.owner;
			superOwner.textField.selectAll();
			superOwner = this.owner;
			superOwner.textField.copy();
		}
	}
}
