/*
 * Menu action that selects all text in the owning frame's input field without copying it.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectAllListener implements ActionListener {
    private EditPopupMenu menu = null;

    SelectAllListener(EditPopupMenu menu0, UnitConverterFrame frame0) {
        menu = menu0;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        menu.owner.inputField.selectAll();
    }
}
