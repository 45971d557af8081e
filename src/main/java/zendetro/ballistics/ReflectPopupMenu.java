/*
 * Builds the popup menu of a CalcFrame that pushes its inputs back to the main settings: one item
 * runs ReflectValuesListener, the other ReflectResultListener.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

// メニュー
final class ReflectPopupMenu extends JPopupMenu {
    CalcFrame owner; // 親
    private JMenuItem valueItem = new JMenuItem(new DefaultEditorKit.CopyAction());
    private JMenuItem resultItem;

    public ReflectPopupMenu(CalcFrame owner0) {
        super();
        owner = owner0;
        // メニューを構築
        valueItem.setText("すべての入力値をメインに反映(V)");
        valueItem.setMnemonic(KeyEvent.VK_V);
        // Ctrl+V and Ctrl+C here trigger the reflect actions rather than paste and copy.
        valueItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        valueItem.addActionListener(new ReflectValuesListener(this, owner0));

        resultItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        resultItem.setText("合わせ込み結果をメインに反映(C)");
        resultItem.setMnemonic(KeyEvent.VK_C);
        resultItem.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        resultItem.addActionListener(new ReflectResultListener(this, owner0));

        this.add(valueItem);
        // The result item is shown only when the frame's calcMode is 1; in other modes it is built
        // but never added.
        if (owner.settings.calcMode == 1)
            this.add(resultItem);
    }
}
