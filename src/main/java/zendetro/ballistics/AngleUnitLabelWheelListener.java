/*
 * Sends every mouse wheel movement to the static UnitConverterFrame.onAngleUnitLabelWheel,
 * together with the frame held since construction.
 */
package zendetro.ballistics;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class AngleUnitLabelWheelListener implements MouseWheelListener
{
	private UnitConverterFrame owner;

	AngleUnitLabelWheelListener(UnitConverterFrame c)
	{
		owner = c;
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent e)
	{
		UnitConverterFrame.onAngleUnitLabelWheel(owner, e);
	}
}
