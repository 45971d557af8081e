/*
 * Sends every action event and the stored frame to the static UnitConverterFrame.onReciprocal,
 * doing no work of its own.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReciprocalButtonListener implements ActionListener
{
	private UnitConverterFrame owner;

	ReciprocalButtonListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onReciprocal(owner, e);
	}
}
