package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction5900.
 */
final class FActionRelay5900 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5900(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction5900(e);
	}
}
