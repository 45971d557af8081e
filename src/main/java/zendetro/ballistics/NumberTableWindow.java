/*
 * Keeps one number-table window in a static field shared by all instances, creating it on the
 * first show and reusing it afterwards with new data. Its position and size are written to
 * DKS2000.calcSettings whenever it is closed, hidden or deactivated, and show restores only the
 * saved position.
 */
package zendetro.ballistics;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

// 数値表ウィンドウ（単一のみ生成
public final class NumberTableWindow implements WindowListener {
    private CalcSettings data = null;
    private CalcResult sheet = null;
    /**
     * Static, so every instance reuses the same frame; the registered listener stays the instance
     * that created it.
     */
    private static CalcFrame window = null;

    public NumberTableWindow(CalcSettings data0, CalcResult sheet0) {
        data = data0;
        sheet = sheet0;
    }

    public final void show() {
        // フレーム作成
        if (null == window) {
            window = new CalcFrame();
            // Closing does not dispose the frame; windowClosing hides it so the next show can
            // reuse it.
            window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            window.addWindowListener(this);
            // Title and reloadPending are set only on creation, so later calls keep the first file
            // name in the title.
            window.setTitle("数値表示 " + data.propFileName);
            data.reloadPending = false;
        }

        // データ設定
        window.setVisible(false); // いったん消す
        window.loadData(sheet, data);
        window.setLocation(DKS2000.calcSettings.ballisticsFrameX, DKS2000.calcSettings.ballisticsFrameY);
    }

    public static void saveWindowBounds() {  // ウィンドウ位置・寸法を保存
        if (null != window) {
            Point tmp = window.getLocation();
            DKS2000.calcSettings.ballisticsFrameX = tmp.x;
            DKS2000.calcSettings.ballisticsFrameY = tmp.y;
            DKS2000.calcSettings.ballisticsFrameWidth = window.getWidth();
            DKS2000.calcSettings.ballisticsFrameHeight = window.getHeight();
        }
    }

    @Override
    public final void windowClosing(WindowEvent arg0) {
        saveWindowBounds();
        window.setVisible(false); // 隠す
    }

    @Override
    public final void windowClosed(WindowEvent arg0) {
        saveWindowBounds();
        window.setVisible(false); // 隠す
    }

    @Override
    public final void windowOpened(WindowEvent arg0) {
    }

    @Override
    public final void windowIconified(WindowEvent arg0) {
    }

    @Override
    public final void windowDeiconified(WindowEvent arg0) {
    }

    @Override
    public final void windowActivated(WindowEvent arg0) {
    }

    @Override
    public final void windowDeactivated(WindowEvent arg0) {
        saveWindowBounds();
    }
}
