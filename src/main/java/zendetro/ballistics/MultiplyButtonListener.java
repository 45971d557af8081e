/*
 * Sends every action event and the stored frame to the static UnitConverterFrame.onMultiply, doing
 * no work of its own.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MultiplyButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	MultiplyButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onMultiply(owner, e);
	}
}
