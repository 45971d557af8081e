/*
 * Builds the right-click menu for one clicked point of the chart, offering to centre the view on
 * it or on what follows it, and to delete it. Building the menu also sets chart.deleteIndex from
 * chart.dragSubIndex and the anchor position. The drag index for the clicked point must therefore
 * be set before this menu is constructed.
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

final class RowPopupMenu
    extends JPopupMenu
{
    private JMenuItem centerItem;
    private JMenuItem nextCenterItem;
    private JMenuItem deleteItem;

    private TargetChartFrame chart;

    public RowPopupMenu(TargetChartFrame parent)
    {
        super();

        chart = parent;

        String title1 = " こ\u308cを";
        String title2 = " この次を";

        // By default the target is the clicked point itself; the branch below changes deleteIndex
        // when the anchor sits at the view centre.
        chart.deleteIndex = chart.dragSubIndex;

        centerItem = new JMenuItem(new DefaultEditorKit.CopyAction());

        // 基準点が表示中心と一致する場合は次の弾痕（最後の弾痕なら弾痕平均）が対象
        if (chart.anchor.distance(chart.centerPoint) < 1e-9)
        {
            title1 = " この次を";

            chart.deleteIndex = chart.dragSubIndex + 1;

            if (!chart.chart.shots.empty() && chart.selectedIndex >= 0
                    && chart.dragSubIndex == chart.chart.shots.get(chart.selectedIndex).items.size() - 1)
            {
                title1 = " 弾痕平均を";
                chart.deleteIndex = -1;
            }
            else
                title2 = "";
        }

        centerItem.setText(title1 + "中心に表示(V)");
        centerItem.setMnemonic(KeyEvent.VK_V);
        centerItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.SHIFT_MASK));
        centerItem.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
        {
            chart.centerOnSelected();
        } } );

        if (!title2.equals(""))
        {
            nextCenterItem = new JMenuItem(new DefaultEditorKit.CopyAction());
            nextCenterItem.setText(title2 + "中心に表示(C)");
            nextCenterItem.setMnemonic(KeyEvent.VK_C);
            nextCenterItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK));
            nextCenterItem.addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e)
            {
                chart.centerOnNext();
            } } );
        }

        deleteItem = new JMenuItem(new DefaultEditorKit.CopyAction());

        String temp;

        // The number shown is one-based: dragSubIndex 4 gives " 5", padded to two columns. From
        // dragSubIndex 99 on, three columns are used, so 99 gives "100".
        if (chart.dragSubIndex < 99)
            temp = String.format("%2d", chart.dragSubIndex + 1);
        else
            temp = String.format("%3d", chart.dragSubIndex + 1);

        deleteItem.setText(temp + "の削除(X)");
        deleteItem.setMnemonic(KeyEvent.VK_X);
        deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_MASK));
        deleteItem.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
        {
            chart.deleteCanvasPoint(e);
        } } );

        add(centerItem);
        // The second centring item is added only when title2 was left non-empty above.
        if (!title2.equals(""))
            add(nextCenterItem);
        add(deleteItem);
    }
}
