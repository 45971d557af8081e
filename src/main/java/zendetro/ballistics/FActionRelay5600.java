package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction5600.
 */
final class FActionRelay5600 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5600(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction5600(e);
	}
}
