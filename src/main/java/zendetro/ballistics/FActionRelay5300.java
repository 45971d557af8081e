package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction5300.
 */
final class FActionRelay5300 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5300(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction5300(e);
	}
}
