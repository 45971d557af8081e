/*
 * Builds the right-click menu of the target chart, whose four items change which data the chart
 * counts in its aggregation. Each item calls straight back into the TargetChartFrame given to the
 * constructor. The menu keeps no state of its own beyond that frame, so each choice acts on
 * whatever the frame holds when the item fires.
 */
package zendetro.ballistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

final class AggregatePopupMenu
    extends JPopupMenu
{
    private JMenuItem deselectItem;
    private JMenuItem aggregateItem;
    private JMenuItem aggregateAllItem;
    private JMenuItem aggregatePhotoItem;

    private TargetChartFrame chart;

    public AggregatePopupMenu(TargetChartFrame parent)
    {
        super();

        // Each item gets its text, a mnemonic, a Ctrl-key accelerator and a listener, and that
        // listener is what calls into chart.
        aggregatePhotoItem = new JMenuItem(new DefaultEditorKit.CopyAction());

        chart = parent;

        aggregatePhotoItem.setText(" この写真だけ集計(S)");
        aggregatePhotoItem.setMnemonic(KeyEvent.VK_S);
        aggregatePhotoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        aggregatePhotoItem.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
        {
            chart.excludeAllButThis();
        } } );

        aggregateAllItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        aggregateAllItem.setText(" 全部を集計する(A)");
        aggregateAllItem.setMnemonic(KeyEvent.VK_A);
        aggregateAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        aggregateAllItem.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
        {
            chart.excludeNone();
        } } );

        deselectItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        deselectItem.setText(" 集計しない(D)");
        deselectItem.setMnemonic(KeyEvent.VK_D);
        deselectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        deselectItem.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
        {
            // The exclude check box is set to the chosen state first and toggleExclude is called
            // after it, so the toggle runs with the box already showing this choice. The include
            // item below uses the same order with the opposite state.
            chart.excludeCheckBox.setSelected(true);
            chart.toggleExclude();
        } } );

        aggregateItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        aggregateItem.setText(" 集計する(C)");
        aggregateItem.setMnemonic(KeyEvent.VK_C);
        aggregateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        aggregateItem.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
        {
            chart.excludeCheckBox.setSelected(false);
            chart.toggleExclude();
        } } );

        // Items are added in a different order from the one they were built in: include, exclude,
        // this photo only, then all.
        add(aggregateItem);
        add(deselectItem);
        add(aggregatePhotoItem);
        add(aggregateAllItem);
    }
}
