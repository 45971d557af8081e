package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only press and enter reach the frame. Release, exit and clicks are ignored.
 */
final class FMouseRelay4500 extends MouseAdapter
{
	private UnitConverterFrame owner;

	FMouseRelay4500(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		owner.FHeightPress(e);
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
		owner.FHeightEnter(e);
	}
}
