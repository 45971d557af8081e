package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onResultLengthUnitChanged with the frame it was built with.
 */
final class ItemForwarder11600 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder11600(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onResultLengthUnitChanged(frame, itemevent);
	}
}
