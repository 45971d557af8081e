package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction5400.
 */
final class FActionRelay5400 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5400(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction5400(e);
	}
}
