package zendetro.ballistics;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Sends every wheel movement on to TargetChartFrame.onPhotoComboWheelMoved along with the frame it was built
 * with.
 */
final class WheelForwarder8000 implements MouseWheelListener {
	private TargetChartFrame frame = null;
	WheelForwarder8000(TargetChartFrame f)
	{
		frame = f;
	}
	public final void mouseWheelMoved(MouseWheelEvent mousewheelevent)
	{
		TargetChartFrame.onPhotoComboWheelMoved(frame, mousewheelevent);
	}

}
