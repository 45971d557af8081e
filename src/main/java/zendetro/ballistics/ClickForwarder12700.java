package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onSubColorClicked; other mouse events keep MouseAdapter's empty defaults.
 */
final class ClickForwarder12700 extends MouseAdapter
{
	private TargetChartFrame frame = null;
	ClickForwarder12700(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onSubColorClicked(frame, mouseevent);
	}
}
