package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action on to TargetChartFrame.onRemovePhotoAction with the frame it was built with.
 */
final class ActionForwarder10100 implements ActionListener
{
	private TargetChartFrame frame = null;
	ActionForwarder10100(TargetChartFrame f)
	{
		frame = f;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		TargetChartFrame.onRemovePhotoAction(frame, actionevent);
	}
}
