package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onUndoLabelClicked; other mouse events keep MouseAdapter's empty defaults.
 */
final class ClickForwarder9000 extends MouseAdapter
{
	private TargetChartFrame chart = null;
	ClickForwarder9000(TargetChartFrame c)
	{
		chart = c;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onUndoLabelClicked(chart, mouseevent);
	}
}
