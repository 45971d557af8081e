/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onFactorial with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FactorialButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	FactorialButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onFactorial(owner, e);
	}
}
