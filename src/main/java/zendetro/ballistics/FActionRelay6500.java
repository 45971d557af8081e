package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction6500.
 */
final class FActionRelay6500 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay6500(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction6500(e);
	}
}
