package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onFlattenModeAction with the frame it was built with.
 */
final class ActionForwarder9300 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder9300(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onFlattenModeAction(frame, actionevent);
	}
}
