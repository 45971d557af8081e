package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onPanModeAction with the frame it was built with.
 */
final class ActionForwarder9100 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder9100(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onPanModeAction(frame, actionevent);
	}
}
