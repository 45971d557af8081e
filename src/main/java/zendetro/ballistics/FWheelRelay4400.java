package zendetro.ballistics;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Passes every wheel event, unfiltered, to the frame's FHeightWheel.
 */
final class FWheelRelay4400 implements MouseWheelListener
{
	private UnitConverterFrame owner;

	FWheelRelay4400(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e)
	{
		owner.FHeightWheel(e);
	}
}
