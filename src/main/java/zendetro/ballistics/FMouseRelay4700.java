package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only press and click reach the frame. Release, enter and exit are ignored.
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
		UnitConverterFrame.onModeLabelPressed(owner, e);
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		UnitConverterFrame.onModeLabelClicked(owner, e);
	}
}
