package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onNextPhotoAction with the frame it was built with.
 */
final class ActionForwarder10300 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10300(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onNextPhotoAction(frame, actionevent);
	}
}
