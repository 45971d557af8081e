/*
 * Calls limitFieldMouseClicked on the stored CalcFrame for each click; with a null frame each
 * click throws NullPointerException.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LimitClickForwarder extends MouseAdapter {
  private CalcFrame owner;
  LimitClickForwarder(CalcFrame frame) { owner = frame; }
  public final void mouseClicked(MouseEvent e) {
    owner.limitFieldMouseClicked(e);
  }
}
