package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.access$12800 with the frame it was built with.
 */
final class ActionForwarder12800 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder12800(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.access$12800(frame, actionevent);
	}
}
