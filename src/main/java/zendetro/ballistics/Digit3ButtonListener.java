/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDigit3 with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit3ButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	Digit3ButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDigit3(owner, e);
	}
}
