/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDown with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DownButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	DownButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDown(owner, e);
	}
}
