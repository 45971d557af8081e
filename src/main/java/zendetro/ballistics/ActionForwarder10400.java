package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onOpenAction with the frame it was built with.
 */
final class ActionForwarder10400 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10400(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onOpenAction(frame, actionevent);
	}
}
