/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDigit1 with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit1ButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	Digit1ButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDigit1(owner, e);
	}
}
