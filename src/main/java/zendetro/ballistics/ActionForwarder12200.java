package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onCalculateAction with the frame it was built with.
 */
final class ActionForwarder12200 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder12200(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onCalculateAction(frame, actionevent);
	}
}
