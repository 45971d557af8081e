/*
 * Maps a mouse press to DKS2000.DKSAdjustmentPictureEnter and the matching release to
 * DKSAdjustmentPictureExit, so the pair brackets a held button; hovering and clicks are not
 * relayed.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DKSMouseRelay16100 extends MouseAdapter
{
	private DKS2000	app;

	DKSMouseRelay16100(DKS2000 dks)
	{
		super();
		app = dks;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		app.DKSAdjustmentPictureEnter(e);
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		app.DKSAdjustmentPictureExit(e);
	}
}
