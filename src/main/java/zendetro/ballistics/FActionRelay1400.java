package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FHeightCheckBoxAction.
 */
final class FActionRelay1400 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay1400(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FHeightCheckBoxAction(e);
	}
}
