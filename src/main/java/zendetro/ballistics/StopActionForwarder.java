/*
 * Passes each action event straight to stopButtonActionPerformed on the CalcFrame instance given
 * to the constructor.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionForwarder implements ActionListener {
  private CalcFrame owner;
  StopActionForwarder(CalcFrame frame) { owner = frame; }
  public final void actionPerformed(ActionEvent e) {
    owner.stopButtonActionPerformed(e);
  }
}
