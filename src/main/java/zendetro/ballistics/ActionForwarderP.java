package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderP implements ActionListener {
  private CalcFrame owner;
  ActionForwarderP(CalcFrame frame) { owner = frame; }
  /**
   * Passes every distance selection straight to the owning frame.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.targetDistanceCombo_actionPerformed(e);
  }
}
