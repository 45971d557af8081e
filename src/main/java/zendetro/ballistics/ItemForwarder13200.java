package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onVerticalGridChanged with the chart it was built with.
 */
final class ItemForwarder13200 implements ItemListener
{
	private TargetChartFrame chart = null;
	ItemForwarder13200(TargetChartFrame c)
	{
		chart = c;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onVerticalGridChanged(chart, itemevent);
	}
}
