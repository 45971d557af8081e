package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onHoleModeAction with the frame it was built with.
 */
final class ActionForwarder9700 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder9700(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onHoleModeAction(frame, actionevent);
	}
}
