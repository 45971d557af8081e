/*
 * Builds the right-click edit menu for a UnitConverterFrame. Copy and paste use the standard
 * DefaultEditorKit actions on the focused text component, while copy-all and select-all delegate
 * to listeners that reach the input field through the owner field.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

// メニュー
final class EditPopupMenu extends JPopupMenu {
    /**
     * Read by CopyAllListener and SelectAllListener through the menu reference, so it must be set
     * before either of them fires.
     */
    UnitConverterFrame owner; // 親
    private JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
    private JMenuItem copyAllItem;
    private JMenuItem pasteItem;
    private JMenuItem selectAllItem;

    public EditPopupMenu(UnitConverterFrame owner0) {
        super();
        owner = owner0;

        // メニューを構築
        copyItem.setText("コピー(Y)");
        // Plain copy is bound to Y, leaving Ctrl+C for copy-all below.
        copyItem.setMnemonic(KeyEvent.VK_Y);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_Y, ActionEvent.CTRL_MASK));

        copyAllItem = new JMenuItem();
        copyAllItem.setText("すべてをコピー(C)");
        copyAllItem.setMnemonic(KeyEvent.VK_C);
        copyAllItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        copyAllItem.addActionListener(new CopyAllListener(this, owner0));

        pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
        pasteItem.setText("貼り付け(V)");
        pasteItem.setMnemonic(KeyEvent.VK_V);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_V, ActionEvent.CTRL_MASK));

        selectAllItem = new JMenuItem();
        selectAllItem.setText("すべてを選択(A)");
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                ActionEvent.CTRL_MASK));
        selectAllItem.setMnemonic(KeyEvent.VK_A);
        selectAllItem.addActionListener(new SelectAllListener(this, owner0));

        // Insertion order sets the display order (copy-all, paste, select-all, copy), which
        // differs from construction order.
        this.add(copyAllItem);
        this.add(pasteItem);
        this.add(selectAllItem);
        this.add(copyItem);
    }
}
