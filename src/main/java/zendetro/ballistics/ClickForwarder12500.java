package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onGridFieldClicked; other mouse events keep MouseAdapter's empty defaults.
 */
final class ClickForwarder12500 extends MouseAdapter
{
	private TargetChartFrame frame = null;
	ClickForwarder12500(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onGridFieldClicked(frame, mouseevent);
	}
}
