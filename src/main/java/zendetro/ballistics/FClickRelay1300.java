package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Fires only when press and release happen without movement between.
 */
final class FClickRelay1300 extends MouseAdapter
{
	private UnitConverterFrame owner;

	FClickRelay1300(UnitConverterFrame c)
	{
		super();
		owner = c;
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		owner.FHeightLabelClick(e);
	}
}
