/*
 * Popup menu with a single item that shows the given title and uses the C key as its mnemonic.
 */
package zendetro.ballistics;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class ContextMenu extends JPopupMenu
{
    private JMenuItem item = new JMenuItem();

    public ContextMenu(final ImagePanel panel, final String title)
    {
        this.item.setText(title);
        this.item.setMnemonic(KeyEvent.VK_C);
        this.add(this.item);
    }
}
