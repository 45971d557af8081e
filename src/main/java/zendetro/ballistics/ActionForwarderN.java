package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarderN implements ActionListener {
  private CalcFrame owner;
  ActionForwarderN(CalcFrame frame) { owner = frame; }
  /**
   * Passes every combo action straight to the owning calculator frame.
   */
  public final void actionPerformed(ActionEvent e) {
    owner.combo1_actionPerformed(e);
  }
}
