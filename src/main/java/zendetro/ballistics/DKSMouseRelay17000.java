/*
 * Maps a mouse press to DKS2000.DKSUnitPictureEnter and the matching release to
 * DKSUnitPictureExit, so the pair brackets a held button; hovering and clicks are not relayed.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DKSMouseRelay17000 extends MouseAdapter
{
	private DKS2000	app;

	DKSMouseRelay17000(DKS2000 dks)
	{
		super();
		app = dks;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		app.DKSUnitPictureEnter(e);
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		app.DKSUnitPictureExit(e);
	}
}
