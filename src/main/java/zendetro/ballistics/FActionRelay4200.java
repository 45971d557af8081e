package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction4200.
 */
final class FActionRelay4200 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay4200(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction4200(e);
	}
}
