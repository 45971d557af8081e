package zendetro.ballistics;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Released and typed keys reach the frame. Key presses are ignored here.
 */
final class FKeyRelay1500 extends KeyAdapter
{
	private UnitConverterFrame owner;

	FKeyRelay1500(UnitConverterFrame c)
	{
		super();
		owner = c;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		owner.FTextEditKeyReleased(e);
	}

	@Override
	public final void keyTyped(KeyEvent e)
	{
		owner.FTextEditKeyTyped(e);
	}
}
