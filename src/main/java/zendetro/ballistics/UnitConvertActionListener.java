/*
 * Forwards each action event to the static CalibrationFrame.unitConvertActionPerformed, passing
 * the frame captured by the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitConvertActionListener implements ActionListener {
  private CalibrationFrame owner;
  UnitConvertActionListener(CalibrationFrame frame) { owner = frame; }
  public final void actionPerformed(ActionEvent e) {
    CalibrationFrame.unitConvertActionPerformed(owner, e);
  }
}
