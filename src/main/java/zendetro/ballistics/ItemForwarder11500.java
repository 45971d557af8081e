package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes every item change to TargetChartFrame.onResultAngleUnitChanged along with the frame it was built
 * with.
 */
final class ItemForwarder11500 implements ItemListener
{
	private TargetChartFrame targetFrame = null;
	ItemForwarder11500(TargetChartFrame frame)
	{
		targetFrame = frame;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onResultAngleUnitChanged(targetFrame, itemevent);
	}
}
