/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onAdd along with the frame
 * given at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	AddButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onAdd(owner, e);
	}
}
