package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onCaliberUnitChanged with the frame it was built with.
 */
final class ItemForwarder12100 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder12100(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onCaliberUnitChanged(frame, itemevent);
	}
}
