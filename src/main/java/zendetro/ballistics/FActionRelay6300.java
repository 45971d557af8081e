package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction6300.
 */
final class FActionRelay6300 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay6300(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction6300(e);
	}
}
