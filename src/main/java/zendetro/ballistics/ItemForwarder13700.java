package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onShowLabelsChanged with the frame it was built with.
 */
final class ItemForwarder13700 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder13700(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onShowLabelsChanged(frame, itemevent);
	}
}
