package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only press and exit reach the frame. Release, enter and clicks are ignored.
 */
final class FMouseRelay4700 extends MouseAdapter
{
	private UnitConverterFrame owner;

	FMouseRelay4700(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		owner.FLatitudePress(e);
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
		owner.FLatitudeExit(e);
	}
}
