package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Two events use two targets: exit goes to onGridLabelExited and a press goes to onGridLabelPressed. Clicks,
 * releases and entries do nothing.
 */
final class MouseForwarder9800 extends MouseAdapter
{
	private TargetChartFrame chart = null;
	MouseForwarder9800(TargetChartFrame c)
	{
		chart = c;
	}
	public final void mouseExited(MouseEvent mouseevent)
	{
		TargetChartFrame.onGridLabelExited(chart, mouseevent);
	}

	public final void mousePressed(MouseEvent mouseevent)
	{
		TargetChartFrame.onGridLabelPressed(chart, mouseevent);
	}
}
