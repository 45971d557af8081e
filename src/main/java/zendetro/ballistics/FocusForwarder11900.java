package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Only focus gain is passed on, to onCaliberFieldFocusGained; losing focus does nothing.
 */
final class FocusForwarder11900 extends FocusAdapter
{
	private TargetChartFrame frame = null;
	FocusForwarder11900(TargetChartFrame f)
	{
		frame = f;
	}
	public final void focusGained(FocusEvent focusevent)
	{
		TargetChartFrame.onCaliberFieldFocusGained(frame, focusevent);
	}
}
