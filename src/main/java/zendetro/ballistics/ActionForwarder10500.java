package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onSaveAction with the frame it was built with.
 */
final class ActionForwarder10500 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10500(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onSaveAction(frame, actionevent);
	}
}
