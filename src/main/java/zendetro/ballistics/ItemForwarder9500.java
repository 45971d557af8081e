package zendetro.ballistics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sends every item change on to TargetChartFrame.onPhotoComboChanged with the frame it was built with.
 */
final class ItemForwarder9500 implements ItemListener
{
	private TargetChartFrame frame = null;
	ItemForwarder9500(TargetChartFrame f)
	{
		frame = f;
	}
	public final void itemStateChanged(ItemEvent itemevent)
	{
		TargetChartFrame.onPhotoComboChanged(frame, itemevent);
	}

}
