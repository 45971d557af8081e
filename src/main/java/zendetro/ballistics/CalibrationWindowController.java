/*
 * Manages one calibration window shared by all controller instances. The first showFrame call
 * creates it and registers that controller as its listener. Each later call reloads it with the
 * caller's settings and results and restores its bounds. Closing only hides the window, and its
 * position and size are written back to DKS2000.calcSettings on close and on deactivation.
 */
package zendetro.ballistics;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.WindowConstants;

/*****************************************************************************
 * チャート画面 サービスクラス
 ****************************************************************************/
public final class CalibrationWindowController implements KeyListener, WindowListener
{
	/**
	 * Kept after closing because the frame is hidden rather than disposed.
	 */
	private static CalibrationFrame chartFrame= null;
	
	private CalcSettings    settings= null;
	private CalcResult ballistics= null;

	/**
	 * チャート画面 サービスクラス
	 */
	public CalibrationWindowController(CalcSettings settings, CalcResult ballistics)
	{
		this.settings= settings;
		this.ballistics= ballistics;
	}

	/**
	 * 標的寸法指定図 画面 表示
	 */
	public final CalibrationFrame showFrame()
	{
		if ( CalibrationWindowController.chartFrame== null )
		{
			CalibrationWindowController ctrler= this;

			CalibrationWindowController.chartFrame= new CalibrationFrame();
			// Leaves closing to windowClosing, which hides the frame so it can be reused.
			CalibrationWindowController.chartFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			CalibrationWindowController.chartFrame.addWindowListener(ctrler);
			CalibrationWindowController.chartFrame.addKeyListener(ctrler);
			// The title keeps the first caller's file name; later calls do not update it.
			CalibrationWindowController.chartFrame.setTitle("標的寸法指定図 " + ctrler.settings.propFileName);
		}

		CalibrationWindowController.chartFrame.initialize(this.settings, this.ballistics);
		// Position comes from the global DKS2000.calcSettings, which saveWindowBounds updates,
		// while size comes from this controller's settings.
		CalibrationWindowController.chartFrame.setLocation(DKS2000.calcSettings.targetEditorFrameX, DKS2000.calcSettings.targetEditorFrameY);
		CalibrationWindowController.chartFrame.setSize(this.settings.targetEditorFrameWidth, this.settings.targetEditorFrameHeight);
		// The frame is shown only if isDisplayable reports that it already has a native peer.
		CalibrationWindowController.chartFrame.setVisible(CalibrationWindowController.chartFrame.isDisplayable());
		
		return CalibrationWindowController.chartFrame;
	}

	/**
	 * チャートウィンドウのサイズ情報をアプリ設定へ保存する
	 */
	public static void saveWindowBounds()
	{
		// Does nothing before the first showFrame call.
		if ( CalibrationWindowController.chartFrame!= null )
		{
			Point pt= CalibrationWindowController.chartFrame.getLocation();

			DKS2000.calcSettings.targetEditorFrameX= pt.x;
			DKS2000.calcSettings.targetEditorFrameY= pt.y;
			DKS2000.calcSettings.targetEditorFrameWidth= CalibrationWindowController.chartFrame.getWidth();
			DKS2000.calcSettings.targetEditorFrameHeight= CalibrationWindowController.chartFrame.getHeight();
		}
	}

	// 以下、標準インターフェース群

    @Override
    public final void windowClosing(WindowEvent e)
    {
		CalibrationWindowController.saveWindowBounds();
		CalibrationWindowController.chartFrame.setVisible(false);
    }
    
    @Override
    public final void windowActivated(WindowEvent e) 
    {
    }
    
    @Override
    public final void windowClosed(WindowEvent e)
    {
		CalibrationWindowController.saveWindowBounds();
		CalibrationWindowController.chartFrame.setVisible(false);
    }
    
	@Override
	public final void keyTyped(KeyEvent e)
	{
	}

    @Override
    public final void keyPressed(KeyEvent e)
    {
    }

    @Override
    public final void keyReleased(KeyEvent e) 
    {
    } 

    @Override
	public final void windowOpened(WindowEvent e){}

    /**
     * Saving on deactivation keeps the stored bounds current even if the window is never closed.
     */
    @Override
	public final void windowDeactivated(WindowEvent e){ CalibrationWindowController.saveWindowBounds(); }

    @Override
	public final void windowIconified(WindowEvent e){}

    @Override
	public final void windowDeiconified(WindowEvent e){}
}
