package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusForwarder extends FocusAdapter {
  private CalibrationFrame owner;
  FocusForwarder(CalibrationFrame frame) { owner = frame; }
  /**
   * Only focus gain is forwarded; focus loss keeps the adapter's no-op.
   */
  public final void focusGained(FocusEvent e) {
    owner.filePathField_focusGained(e);
  }
}
