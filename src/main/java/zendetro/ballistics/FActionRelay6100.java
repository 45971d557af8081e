package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction6100.
 */
final class FActionRelay6100 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay6100(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction6100(e);
	}
}
