/*
 * Opens and tracks one analysis window, which every session shares through the static resultFrame.
 * open builds the window on first use, then hides, places, sizes and fills it from this session's
 * settings and result. Closing the window only hides it and the reference windows, after saving
 * its bounds into DKS2000.calcSettings so the next open restores its position.
 */
package zendetro.ballistics;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import javax.swing.WindowConstants;

/*
 * セッションデータ
 * 
 * 分析図フレームを管理。
 */
public final class Session implements WindowListener
{
	// 弾道計算設定
	private CalcSettings settings = null;

	// 弾道計算結果
	private CalcResult result = null;

	private ReferenceWindowManager windowManager = null;

	// 分析図表示フレーム
	public static ResultFrame resultFrame = null;

	// 入力setting, 実行結果, window管理
	public Session(CalcSettings spec, CalcResult record, ReferenceWindowManager windows)
	{
		settings = spec;
		result = record;
		windowManager = windows;
	}

	// 分析図フレームを開く
	public final void open(BallisticSolver solver)
	{
		// The title and the window listener are set only when the frame is first built. They keep
		// the first opening session's title, and close events reach that first session's
		// windowManager.
		if (resultFrame == null)
		{
			resultFrame = new ResultFrame();
			// Leaves windowClosing to decide what closing does; the frame is hidden, not disposed.
			resultFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

			// イベント定義
			resultFrame.addWindowListener(this);

			resultFrame.setTitle("分析図 " + settings.title);
		}

		resultFrame.setVisible(false);
		// The position comes from the global DKS2000.calcSettings, which saveFrameBounds updates,
		// while the size comes from this session's settings.
		resultFrame.setLocation(DKS2000.calcSettings.analyzerFrameX, DKS2000.calcSettings.analyzerFrameY);
		resultFrame.setSize(settings.analyzerDialogWidth, settings.analyzerDialogHeight);
		resultFrame.open(settings, result, windowManager, solver);
	}

	// 分析図フレーム状態を保存
	public static void saveFrameBounds()
	{
		if (resultFrame != null)
		{
			Point pt = resultFrame.getLocation();
			DKS2000.calcSettings.analyzerFrameX = pt.x;
			DKS2000.calcSettings.analyzerFrameY = pt.y;

			DKS2000.calcSettings.analyzerDialogWidth = resultFrame.getWidth();
			DKS2000.calcSettings.analyzerDialogHeight = resultFrame.getHeight();
		}
	}

	public final void windowOpened(WindowEvent windowevent)
	{
	}
	
	public final void windowIconified(WindowEvent windowevent)
	{
	}

	public final void windowDeiconified(WindowEvent windowevent)
	{
	}

	public final void windowActivated(WindowEvent windowevent)
	{
	}

	public final void windowDeactivated(WindowEvent windowevent)
	{
	}

	// 消去後
	public final void windowClosed(WindowEvent windowevent)
	{
		// Bounds are saved here and in windowClosing.
		saveFrameBounds();
		resultFrame.setVisible(false);
		if(windowManager!= null) {
			windowManager.hide();
		}
	}

	// 消去する
	public final void windowClosing(WindowEvent windowevent)
	{
		saveFrameBounds();
		resultFrame.setVisible(false);
		if(windowManager != null)
		{
			windowManager.hide();
		}
	}

}
