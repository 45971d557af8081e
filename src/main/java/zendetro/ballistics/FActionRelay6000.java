package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction6000.
 */
final class FActionRelay6000 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay6000(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction6000(e);
	}
}
