package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onScaleModeAction with the frame it was built with.
 */
final class ActionForwarder9400 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder9400(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onScaleModeAction(frame, actionevent);
	}
}
