package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onCaliberFieldClicked; other mouse events keep MouseAdapter's empty defaults.
 */
final class ClickForwarder12000 extends MouseAdapter
{
	private TargetChartFrame frame = null;
	ClickForwarder12000(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onCaliberFieldClicked(frame, mouseevent);
	}
}
