package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction4000.
 */
final class FActionRelay4000 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay4000(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction4000(e);
	}
}
