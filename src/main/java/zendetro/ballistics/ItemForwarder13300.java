package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onFlattenGridChanged with the chart it was built with.
 */
final class ItemForwarder13300 implements ItemListener
{
	private TargetChartFrame chart = null;
	ItemForwarder13300(TargetChartFrame c)
	{
		chart = c;
	}

	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onFlattenGridChanged(chart, itemevent);
	}
}
