/*
 * Routes key releases to onInputFieldKeyReleased and typed characters to onInputFieldKeyTyped on
 * UnitConverterFrame, passing the stored frame each time; key presses keep KeyAdapter's empty
 * default.
 */
package zendetro.ballistics;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InputFieldKeyListener extends KeyAdapter
{
	private UnitConverterFrame owner;

	InputFieldKeyListener(UnitConverterFrame c)
	{
		super();
		owner = c;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		UnitConverterFrame.onInputFieldKeyReleased(owner, e);
	}

	@Override
	public final void keyTyped(KeyEvent e)
	{
		UnitConverterFrame.onInputFieldKeyTyped(owner, e);
	}
}
