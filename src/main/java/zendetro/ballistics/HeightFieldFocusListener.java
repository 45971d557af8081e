/*
 * Sends each focus gain, with the stored frame, to CalibrationFrame.xValueFieldFocusGained; focus
 * loss keeps FocusAdapter's empty default.
 */
package zendetro.ballistics;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class HeightFieldFocusListener extends FocusAdapter {
  private CalibrationFrame owner;
  HeightFieldFocusListener(CalibrationFrame frame) { owner = frame; }
  public final void focusGained(FocusEvent e) {
    CalibrationFrame.xValueFieldFocusGained(owner, e);
  }
}
