package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onVerticalModeAction with the frame it was built with.
 */
final class ActionForwarder9200 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder9200(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onVerticalModeAction(frame, actionevent);
	}
}
