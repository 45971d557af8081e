package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
  private CalibrationFrame owner;
  ActionForwarder(CalibrationFrame frame) { owner = frame; }
  /**
   * Passes every combo action straight to the owning calibration frame.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.combo1_actionPerformed(e);
  }
}
