package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Only focus gain is passed on, to access$13400; losing focus does nothing.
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
		TargetChartFrame.access$13400(frame, focusevent);
	}
}
