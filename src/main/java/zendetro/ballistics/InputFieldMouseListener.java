/*
 * Passes each mouse click, with the frame held since construction, to the static
 * UnitConverterFrame.onInputFieldClicked; presses, releases and movement do nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class InputFieldMouseListener extends MouseAdapter
{
	private UnitConverterFrame owner;

	InputFieldMouseListener(UnitConverterFrame c)
	{
		super();
		owner = c;
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		UnitConverterFrame.onInputFieldClicked(owner, e);
	}
}
