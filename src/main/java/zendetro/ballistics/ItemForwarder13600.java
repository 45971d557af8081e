package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onScaleGridChanged with the frame it was built with.
 */
final class ItemForwarder13600 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder13600(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onScaleGridChanged(frame, itemevent);
	}
}
