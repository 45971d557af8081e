package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onAimModeAction with the frame it was built with.
 */
final class ActionForwarder9600 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder9600(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onAimModeAction(frame, actionevent);
	}
}
