package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onCloseAction with the frame it was built with.
 */
final class ActionForwarder7800 implements ActionListener {
	private TargetChartFrame frame = null;
	ActionForwarder7800(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onCloseAction(frame, actionevent);
	}
}
