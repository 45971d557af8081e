package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FieldSelectAllListener implements ActionListener {
  private EditPopupMenu3 menu;
  FieldSelectAllListener(EditPopupMenu3 menu, CalcFrame owner) {
    this.menu = menu;
  }
  public final void actionPerformed(ActionEvent e) {
    final EditPopupMenu3 menu;
    // Does nothing when the menu has no text field.
    if ((menu = this.menu).textField != null) { menu.textField.selectAll(); }
  }
}
