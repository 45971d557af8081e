/*
 * Hands each action event to the static UnitConverterFrame.onSubtract, with the frame stored at
 * construction as first argument.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubtractButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	SubtractButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onSubtract(owner, e);
	}
}
