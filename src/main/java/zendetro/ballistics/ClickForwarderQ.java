package zendetro.ballistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickForwarderQ extends MouseAdapter {
  private CalcFrame owner;
  ClickForwarderQ(CalcFrame frame) { owner = frame; }
  /**
   * Only clicks are forwarded; other mouse events keep the adapter's no-op.
   */
  public final void mouseClicked(MouseEvent e) {
    owner.cdToggle_mouseClicked(e);
  }
}
