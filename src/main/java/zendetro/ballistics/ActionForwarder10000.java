package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onAddPhotoAction with the frame it was built with.
 */
final class ActionForwarder10000 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10000(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onAddPhotoAction(frame, actionevent);
	}
}
