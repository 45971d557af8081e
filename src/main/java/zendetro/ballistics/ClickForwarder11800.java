package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks reach onTransparencyFieldClicked; presses, releases and moves are left to MouseAdapter's empty
 * defaults.
 */
final class ClickForwarder11800 extends MouseAdapter
{
	private TargetChartFrame frame = null;
	ClickForwarder11800(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseClicked(MouseEvent mouseevent)
	{
		TargetChartFrame.onTransparencyFieldClicked(frame, mouseevent);
	}
}
