package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction5200.
 */
final class FActionRelay5200 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5200(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction5200(e);
	}
}
