/*
 * Maps a mouse press to DKS2000.DKSScopeViewPictureEnter and the matching release to
 * DKSScopeViewPictureExit, so the pair brackets a held button; hovering and clicks are not
 * relayed.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DKSMouseRelay15100 extends MouseAdapter
{
	private DKS2000	app;

	DKSMouseRelay15100(DKS2000 dks)
	{
		super();
		app = dks;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		app.DKSScopeViewPictureEnter(e);
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		app.DKSScopeViewPictureExit(e);
	}
}
