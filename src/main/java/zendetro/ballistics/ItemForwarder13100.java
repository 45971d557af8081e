package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onConfidenceChanged with the chart it was built with.
 */
final class ItemForwarder13100 implements ItemListener
{
	private TargetChartFrame chart = null;
	ItemForwarder13100(TargetChartFrame c)
	{
		chart = c;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onConfidenceChanged(chart, itemevent);
	}
}
