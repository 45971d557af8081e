package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction6200.
 */
final class FActionRelay6200 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay6200(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction6200(e);
	}
}
