package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction5500.
 */
final class FActionRelay5500 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5500(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction5500(e);
	}
}
