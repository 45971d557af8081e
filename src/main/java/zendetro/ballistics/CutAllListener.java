package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutAllListener implements ActionListener {
  private EditPopupMenu3 menu;
  CutAllListener(EditPopupMenu3 menu, CalcFrame owner) {
    this.menu = menu;
  }
  public final void actionPerformed(ActionEvent e) {
    final EditPopupMenu3 menu;
    if ((menu = this.menu).textField != null) {
      // Selecting everything first makes cut remove and copy the full text.
      menu.textField.selectAll();
      menu.textField.cut();
    }
  }
}
