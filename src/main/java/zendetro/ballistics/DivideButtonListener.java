/*
 * Relays each action event, unchanged, to the static UnitConverterFrame.onDivide with the frame
 * stored at construction.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DivideButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	DivideButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onDivide(owner, e);
	}
}
