package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FCellLabelAction5700.
 */
final class FActionRelay5700 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5700(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FCellLabelAction5700(e);
	}
}
