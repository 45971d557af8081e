/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDigit2 with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit2ButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	Digit2ButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDigit2(owner, e);
	}
}
