package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onGridUnitChanged with the frame it was built with.
 */
final class ItemForwarder12300 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder12300(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onGridUnitChanged(frame, itemevent);
	}
}
