/*
 * Builds a popup menu of seven unit categories, from length to work, each with a letter mnemonic
 * and a Ctrl accelerator. Every item routes through setUnit with its menu position, which writes
 * the frame's categoryIndex and then asks the frame to move to the next category.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

// メニュー
final class UnitPopupMenu extends JPopupMenu {
    /**
     * Target of every selection; categoryIndex is written directly on it.
     */
    private UnitConverterFrame mainFrame; // 親
    private JMenuItem lengthItem = new JMenuItem(new DefaultEditorKit.CopyAction());
    private JMenuItem angleItem;
    private JMenuItem speedItem;
    private JMenuItem temperatureItem;
    private JMenuItem pressureItem;
    private JMenuItem weightItem;
    private JMenuItem workItem;
    /**
     * Stores option minus one, then lets nextCategory move on from there, so the frame's index is
     * one below the chosen position when nextCategory runs.
     */
    private void setUnit(int option) { // メニュー共通の選択処理
        // For speed, option 2 leaves categoryIndex at 1; for length, option 0 leaves it at -1.
        mainFrame.categoryIndex = option - 1;
        mainFrame.nextCategory();
    }

    public UnitPopupMenu(UnitConverterFrame frame0) {
        super();
        mainFrame = frame0;

        // メニューを構築
        lengthItem.setText("長さ(D)");
        lengthItem.setMnemonic(KeyEvent.VK_D);
        lengthItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                ActionEvent.CTRL_MASK));
        // Option numbers run 0 to 6 in the same order as the items are added below.
        lengthItem.addActionListener(event -> setUnit(0));

        // Each item is built around a copy action and given its own label and listener afterwards.
        angleItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        angleItem.setText("角度(A)");
        angleItem.setMnemonic(KeyEvent.VK_A);
        angleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                ActionEvent.CTRL_MASK));
        angleItem.addActionListener(event -> setUnit(1));

        speedItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        speedItem.setText("速さ(V)");
        speedItem.setMnemonic(KeyEvent.VK_V);
        speedItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                ActionEvent.CTRL_MASK));
        speedItem.addActionListener(event -> setUnit(2));

        temperatureItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        temperatureItem.setText("温度(T)");
        temperatureItem.setMnemonic(KeyEvent.VK_T);
        temperatureItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
                ActionEvent.CTRL_MASK));
        temperatureItem.addActionListener(event -> setUnit(3));

        pressureItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        pressureItem.setText("気圧(P)");
        pressureItem.setMnemonic(KeyEvent.VK_P);
        pressureItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                ActionEvent.CTRL_MASK));
        pressureItem.addActionListener(event -> setUnit(4));

        weightItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        weightItem.setText("重さ(W)");
        weightItem.setMnemonic(KeyEvent.VK_W);
        weightItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                ActionEvent.CTRL_MASK));
        weightItem.addActionListener(event -> setUnit(5));

        workItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        workItem.setText("仕事量(E)");
        workItem.setMnemonic(KeyEvent.VK_E);
        workItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                ActionEvent.CTRL_MASK));
        workItem.addActionListener(event -> setUnit(6));

        // Display order is length, angle, speed, temperature, pressure, weight, work.
        this.add(lengthItem);
        this.add(angleItem);
        this.add(speedItem);
        this.add(temperatureItem);
        this.add(pressureItem);
        this.add(weightItem);
        this.add(workItem);
    }
}
