package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction4300.
 */
final class FActionRelay4300 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay4300(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction4300(e);
	}
}
