package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.access$9500 with the frame it was built with.
 */
final class ItemForwarder9500 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder9500(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.access$9500(frame, itemevent);
	}

}
