package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Only focus gain is passed on, to onGridFieldFocusGained; losing focus does nothing.
 */
final class FocusForwarder12400 extends FocusAdapter
{
	private TargetChartFrame frame = null;
	FocusForwarder12400(TargetChartFrame f)
	{
		frame = f;
	}
	public final void focusGained(FocusEvent focusevent)
	{
		TargetChartFrame.onGridFieldFocusGained(frame, focusevent);
	}
}
