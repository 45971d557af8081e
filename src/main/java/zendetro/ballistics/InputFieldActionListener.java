/*
 * Hands each action event to the static UnitConverterFrame.onInputFieldAction together with the
 * frame stored at construction, adding no handling of its own.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputFieldActionListener implements ActionListener
{
	private UnitConverterFrame owner;

	InputFieldActionListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		UnitConverterFrame.onInputFieldAction(owner, e);
	}
}
