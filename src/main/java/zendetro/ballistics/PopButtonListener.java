/*
 * Sends every action event and the stored frame to the static UnitConverterFrame.onPop, doing no
 * work of its own.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	PopButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onPop(owner, e);
	}
}
