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
public final class ChartWindowController2 implements KeyListener, WindowListener
{
	/**
	 * One frame is shared by every controller. Only the controller that first calls showFrame is
	 * registered as its listener, and the title keeps that controller's name.
	 */
	private static CalibrationFrame chartFrame= null;
	
	private CalcSettings    settings= null;
	private CalcResult ballistics= null;

	/**
	 * チャート画面 サービスクラス
	 */
	public ChartWindowController2(CalcSettings settings, CalcResult ballistics)
	{
		this.settings= settings;
		this.ballistics= ballistics;
	}

	/**
	 * 標的寸法指定図 画面 表示
	 */
	public final CalibrationFrame showFrame()
	{
		if ( ChartWindowController2.chartFrame== null )
		{
			ChartWindowController2 ctrler= this;

			ChartWindowController2.chartFrame= new CalibrationFrame();
			// Closing must not dispose the shared frame. windowClosing hides it, so the next
			// showFrame reuses it.
			ChartWindowController2.chartFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			ChartWindowController2.chartFrame.addWindowListener(ctrler);
			ChartWindowController2.chartFrame.addKeyListener(ctrler);
			ChartWindowController2.chartFrame.setTitle("標的寸法指定図 " + ctrler.settings.propFileName);
		}

		// This runs on every call, so a reused frame shows this controller's settings and results.
		ChartWindowController2.chartFrame.initialize(this.settings, this.ballistics);
		ChartWindowController2.chartFrame.setLocation(DKS2000.calcSettings.targetEditorFrameX, DKS2000.calcSettings.targetEditorFrameY);
		ChartWindowController2.chartFrame.setSize(this.settings.targetEditorFrameWidth, this.settings.targetEditorFrameHeight);
		ChartWindowController2.chartFrame.setVisible(ChartWindowController2.chartFrame.isDisplayable());
		
		return ChartWindowController2.chartFrame;
	}

	/**
	 * チャートウィンドウのサイズ情報をアプリ設定へ保存する
	 */
	public static void saveWindowBounds()
	{
		// Before the first showFrame there is no frame, and nothing is saved.
		if ( ChartWindowController2.chartFrame!= null )
		{
			Point pt= ChartWindowController2.chartFrame.getLocation();

			DKS2000.calcSettings.targetEditorFrameX= pt.x;
			DKS2000.calcSettings.targetEditorFrameY= pt.y;
			DKS2000.calcSettings.targetEditorFrameWidth= ChartWindowController2.chartFrame.getWidth();
			DKS2000.calcSettings.targetEditorFrameHeight= ChartWindowController2.chartFrame.getHeight();
		}
	}

	// 以下、標準インターフェース群

    @Override
    public final void windowClosing(WindowEvent e)
    {
		// Bounds are saved before hiding, while location and size are still what the user left.
		ChartWindowController2.saveWindowBounds();
		ChartWindowController2.chartFrame.setVisible(false);
    }
    
    @Override
    public final void windowActivated(WindowEvent e) 
    {
    }
    
    @Override
    public final void windowClosed(WindowEvent e)
    {
		ChartWindowController2.saveWindowBounds();
		ChartWindowController2.chartFrame.setVisible(false);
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

    @Override
	public final void windowDeactivated(WindowEvent e){ ChartWindowController2.saveWindowBounds(); }

    @Override
	public final void windowIconified(WindowEvent e){}

    @Override
	public final void windowDeiconified(WindowEvent e){}
}
