/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDigit6 with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit6ButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	Digit6ButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDigit6(owner, e);
	}
}
