package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction4100.
 */
final class FActionRelay4100 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay4100(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction4100(e);
	}
}
