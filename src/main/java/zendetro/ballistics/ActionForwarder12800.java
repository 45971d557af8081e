package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onCsvOutputAction with the frame it was built with.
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
		TargetChartFrame.onCsvOutputAction(frame, actionevent);
	}
}
