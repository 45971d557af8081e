package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds no state and passes every action event to FButtonAction5100.
 */
final class FActionRelay5100 implements ActionListener
{
	private UnitConverterFrame owner;

	FActionRelay5100(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		owner.FButtonAction5100(e);
	}
}
