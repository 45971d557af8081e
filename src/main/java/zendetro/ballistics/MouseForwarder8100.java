package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Two events use two targets: entry goes to onCaliberLabelEntered and a press goes to onCaliberLabelPressed. Clicks,
 * releases and exits do nothing.
 */
final class MouseForwarder8100 extends MouseAdapter
{
	private TargetChartFrame chart = null;
	MouseForwarder8100(TargetChartFrame c)
	{
		chart = c;
	}
	public final void mouseEntered(MouseEvent mouseevent)
	{
		TargetChartFrame.onCaliberLabelEntered(chart, mouseevent);
	}

	public final void mousePressed(MouseEvent mouseevent)
	{
		TargetChartFrame.onCaliberLabelPressed(chart, mouseevent);
	}
}
