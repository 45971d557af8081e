/*
 * Passes mouse clicks to zeroFieldMouseClicked on the stored CalcFrame; other mouse events do
 * nothing.
 */
package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ZeroClickForwarder extends MouseAdapter {
  private CalcFrame owner;
  ZeroClickForwarder(CalcFrame frame) { owner = frame; }
  public final void mouseClicked(MouseEvent e) {
    owner.zeroFieldMouseClicked(e);
  }
}
