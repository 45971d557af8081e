package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onRangeUnitChanged with the chart it was built with.
 */
final class ItemForwarder12900 implements ItemListener
{
	private TargetChartFrame chart = null;
	ItemForwarder12900(TargetChartFrame c)
	{
		chart = c;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onRangeUnitChanged(chart, itemevent);
	}
}
