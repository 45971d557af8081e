package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction5800.
 */
final class FActionRelay5800 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5800(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction5800(e);
	}
}
