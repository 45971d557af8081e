/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDigit5 with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit5ButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	Digit5ButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDigit5(owner, e);
	}
}
