package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only press and enter reach the frame. Release, exit and clicks are ignored.
 */
final class FMouseRelay4900 extends MouseAdapter
{
	private UnitConverterFrame owner;

	FMouseRelay4900(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		owner.FTemperaturePress(e);
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
		owner.FTemperatureEnter(e);
	}
}
