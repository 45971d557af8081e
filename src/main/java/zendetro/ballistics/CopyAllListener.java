/*
 * Menu action that selects all text in the owning frame's input field and then copies it, so the
 * whole field goes to the clipboard.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyAllListener implements ActionListener {
    private EditPopupMenu menu = null;

    CopyAllListener(EditPopupMenu menu0, UnitConverterFrame frame0) {
        menu = menu0;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // すべてのコンポーネントテキストをコピー
        menu.owner.inputField.selectAll();
        menu.owner.inputField.copy();
    }
}
