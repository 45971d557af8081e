package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onDimensionUnitChanged with the chart it was built with.
 */
final class ItemForwarder13000 implements ItemListener
{
	private TargetChartFrame chart = null;
	ItemForwarder13000(TargetChartFrame c)
	{
		chart = c;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onDimensionUnitChanged(chart, itemevent);
	}
}
