/*
 * Forwards every action event and the frame captured at construction to the static
 * UnitConverterFrame.onInvToggle; the listener keeps nothing else.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvToggleListener implements ActionListener
{
	private UnitConverterFrame owner;

	InvToggleListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onInvToggle(owner, e);
	}
}
