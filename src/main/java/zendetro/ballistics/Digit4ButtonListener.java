/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDigit4 with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Digit4ButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	Digit4ButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDigit4(owner, e);
	}
}
