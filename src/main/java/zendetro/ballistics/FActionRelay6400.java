package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction6400.
 */
final class FActionRelay6400 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay6400(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction6400(e);
	}
}
