package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onShowMarksChanged with the frame it was built with.
 */
final class ItemForwarder13800 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder13800(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onShowMarksChanged(frame, itemevent);
	}
}
