/*
 * Sends every action event and the stored frame to the static UnitConverterFrame.onLog, doing no
 * work of its own.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	LogButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onLog(owner, e);
	}
}
