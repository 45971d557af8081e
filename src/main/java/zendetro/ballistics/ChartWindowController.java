/*
 * Shows one target chart window shared by every controller and reloads it with the settings and
 * result passed to each show call. Closing the window only hides it. Its position, size and three
 * sash values are written into the global DKS2000.calcSettings on close and whenever it loses
 * activation.
 */
package zendetro.ballistics;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.WindowConstants;

public final class ChartWindowController
    implements KeyListener, WindowListener
{
    // 標的集計図のウィンドウは一つだけ生成して使い回す
    private static TargetChartFrame frame = null;
    private CalcSettings settings = new CalcSettings(true);
    private CalcResult result = new CalcResult(true);

    /**
     * The constructor fills the controller's own settings and result, and show overwrites both
     * again, so the frame displays the arguments of the latest show call.
     */
    public ChartWindowController(CalcSettings setting, CalcResult result)
    {
        this.settings.copyFrom(setting);
        this.result.copyFrom(result);
    }

    // 標的集計の表示
    public final TargetChartFrame show(CalcSettings setting, CalcResult result)
    {
        // The frame is created only on the first call. Because it is static, its window and key
        // listeners stay those of the controller that created it.
        if (frame == null)
        {
            final ChartWindowController self = this;

            frame = new TargetChartFrame();
            // The window system does not dispose the frame; windowClosing hides it instead, so it
            // can be shown again.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            frame.addWindowListener(self);
            frame.addKeyListener(self);

            frame.setTitle("標的集計図 " + self.settings.propFileName);
        }

        if (DKS2000.linkEnabled)
            frame.setTitle("標的集計図 (弾道計算結果と連携する) " + settings.propFileName);
        else
            frame.setTitle("標的集計図 (弾道計算結果と連携しない) " + settings.propFileName);

        // 引数で渡されたデータを反映する
        settings.copyFrom(setting);
        this.result.copyFrom(result);

        frame.load(settings, this.result);

        // The location comes from the global saved settings, while the size comes from the
        // settings just copied in.
        frame.setLocation(
                DKS2000.calcSettings.shotAggregationFrameX,
                DKS2000.calcSettings.shotAggregationFrameY);
        frame.setSize(settings.shotAggregationFrameWidth, settings.shotAggregationFrameHeight);

        frame.setVisible(true);

        return frame;
    }

    // ダイアログ状態保持
    public static void saveBounds()
    {
        // Before the first show there is no frame, and nothing is saved.
        if (frame != null)
        {
            Point current = frame.getLocation();
            DKS2000.calcSettings.shotAggregationFrameX = current.x;
            DKS2000.calcSettings.shotAggregationFrameY = current.y;
            DKS2000.calcSettings.shotAggregationFrameWidth = frame.getWidth();
            DKS2000.calcSettings.shotAggregationFrameHeight = frame.getHeight();
            DKS2000.calcSettings.sashA = frame.project.sashA;
            DKS2000.calcSettings.sashB = frame.project.sashB;
            DKS2000.calcSettings.sashC = frame.project.sashC;
        }
    }

    // 閉じる代わりに非表示にする
    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Closing turns linking back on and marks the window as closed. It saves the bounds before
        // hiding, so the stored values match what was last on screen.
        DKS2000.linkEnabled = true;
        DKS2000.windowOpen = false;
        saveBounds();
        frame.setVisible(false);
    }

    @Override
    public final void windowClosed(WindowEvent e)
    {
        DKS2000.linkEnabled = true;
        DKS2000.windowOpen = false;
        saveBounds();
        frame.setVisible(false);
    }

    // ほかに使わないイベント。
    @Override
    public final void windowOpened(WindowEvent e) { }

    @Override
    public final void windowIconified(WindowEvent e) { }

    @Override
    public final void windowDeiconified(WindowEvent e) { }

    @Override
    public final void windowActivated(WindowEvent e) { }

    /**
     * Saving on deactivation keeps the stored bounds current even while the window stays open.
     */
    @Override
    public final void windowDeactivated(WindowEvent e)
    {
        saveBounds();
    }

    @Override
    public final void keyTyped(KeyEvent k) { }

    @Override
    public final void keyPressed(KeyEvent k) { }

    @Override
    public final void keyReleased(KeyEvent k) { }
}
