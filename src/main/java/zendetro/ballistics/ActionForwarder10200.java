package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onPreviousPhotoAction with the frame it was built with.
 */
final class ActionForwarder10200 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10200(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onPreviousPhotoAction(frame, actionevent);
	}
}
