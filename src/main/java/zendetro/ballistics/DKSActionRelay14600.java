/*
 * Forwards each action event unchanged to DKS2000.DKSMagnificationPopupHide on the DKS2000
 * instance given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DKSActionRelay14600 implements ActionListener
{
	private DKS2000	app;

	DKSActionRelay14600(DKS2000 dks)
	{
		app = dks;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		app.DKSMagnificationPopupHide(e);
	}
}
