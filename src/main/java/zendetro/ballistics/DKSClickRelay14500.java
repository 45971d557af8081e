/*
 * Forwards only mouse clicks to DKS2000.DKSReticlePlaneClick; presses, releases and hover fall
 * through to MouseAdapter's empty methods.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DKSClickRelay14500 extends MouseAdapter
{
	private DKS2000	app;

	DKSClickRelay14500(DKS2000 dks)
	{
		super();
		app = dks;
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		app.DKSReticlePlaneClick(e);
	}
}
