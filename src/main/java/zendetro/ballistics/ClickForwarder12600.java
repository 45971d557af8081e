package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onMainColorClicked; other mouse events keep MouseAdapter's empty defaults.
 */
final class ClickForwarder12600 extends MouseAdapter
{
	private TargetChartFrame frame = null;
	ClickForwarder12600(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onMainColorClicked(frame, mouseevent);
	}
}
