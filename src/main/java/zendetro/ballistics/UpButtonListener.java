/*
 * Sends each action event to the static UnitConverterFrame.onUp along with the frame given at
 * construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	UpButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onUp(owner, e);
	}
}
