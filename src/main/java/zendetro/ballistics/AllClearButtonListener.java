/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onAllClear with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllClearButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	AllClearButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onAllClear(owner, e);
	}
}
