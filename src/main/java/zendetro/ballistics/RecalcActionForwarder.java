/*
 * Calls recalcButtonActionPerformed on the stored CalcFrame for every action event; with a null
 * frame each event throws NullPointerException.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalcActionForwarder implements ActionListener {
  private CalcFrame owner;
  RecalcActionForwarder(CalcFrame frame) { owner = frame; }
  public final void actionPerformed(ActionEvent e) {
    owner.recalcButtonActionPerformed(e);
  }
}
