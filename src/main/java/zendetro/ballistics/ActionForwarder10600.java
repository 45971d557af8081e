package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onSaveAsAction with the frame it was built with.
 */
final class ActionForwarder10600 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10600(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onSaveAsAction(frame, actionevent);
	}
}
