package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Only focus gain is passed on, to onRangeFieldFocusGained; losing focus does nothing.
 */
final class FocusForwarder13400 extends FocusAdapter
{
	private TargetChartFrame frame = null;
	FocusForwarder13400(TargetChartFrame f)
	{
		frame = f;
	}
	public final void focusGained(FocusEvent focusevent)
	{
		TargetChartFrame.onRangeFieldFocusGained(frame, focusevent);
	}
}
