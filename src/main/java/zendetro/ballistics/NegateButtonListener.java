/*
 * Sends every action event and the stored frame to the static UnitConverterFrame.onNegate, doing
 * no work of its own.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NegateButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	NegateButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onNegate(owner, e);
	}
}
