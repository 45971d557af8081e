package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Only focus gain is passed on, to onSharedFieldFocusGained; losing focus does nothing.
 */
final class FocusForwarder11700 extends FocusAdapter
{
	private TargetChartFrame frame = null;
	FocusForwarder11700(TargetChartFrame f)
	{
		frame = f;
	}
	public final void focusGained(FocusEvent focusevent)
	{
		TargetChartFrame.onSharedFieldFocusGained(frame, focusevent);
	}
}
