package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onRangeFieldClicked; other mouse events keep MouseAdapter's empty defaults.
 */
final class ClickForwarder13500 extends MouseAdapter
{
	private TargetChartFrame frame = null;
	ClickForwarder13500(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onRangeFieldClicked(frame, mouseevent);
	}
}
