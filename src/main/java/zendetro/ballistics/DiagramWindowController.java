/*
 * Manages one drag-function diagram window that every controller instance shares through a static
 * field. The window is created lazily by show or refresh. show fills it from the settings and
 * places it on screen. refresh draws into it through a temporary builder. Closing and deactivating
 * the window copy its location and size into DKS2000.calcSettings, so a later show can restore
 * them. Closing hides the window instead of disposing it.
 */
package zendetro.ballistics;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import javax.swing.WindowConstants;

public final class DiagramWindowController
implements KeyListener, WindowListener{	//ドラグファンクション図ダイアログの管理
	
	/**
	 * Static, so the first instance to create it also fixes its title from that instance's
	 * propFileName; later instances reuse it unchanged.
	 */
	private static DragCurveFrame	frame = null;	//ダイアログ枠
	private CalcSettings	model = null;
	private CalcResult		settings = null;
	
	public DiagramWindowController(CalcSettings model, CalcResult settings){
		this.model = model;
		this.settings = settings;
	}
	
	private void createFrame(){
		frame = new DragCurveFrame();
		// Closing does nothing by default, so windowClosing below is what hides the frame; it is
		// never disposed and stays reusable.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(this);
		frame.addKeyListener(this);
		frame.setTitle("ドラグファンクション図 "+model.propFileName);
	}
	
	public final DragCurveFrame show(){		//表示
		if(frame==null)	createFrame();
		frame.showDialog(model, settings);
		
		// Position comes from the static DKS2000.calcSettings, while size comes from this
		// controller's model.
		frame.setLocation(DKS2000.calcSettings.customDragFunctionFrameX, DKS2000.calcSettings.customDragFunctionFrameY);
		frame.setSize(model.customDragFunctionFrameWidth, model.customDragFunctionFrameHeight);
		frame.setVisible(true);
		return	frame;
	}
	
	/**
	 * Does nothing until a frame exists; otherwise it overwrites the four stored bounds fields.
	 */
	public static void saveBounds(){		//位置・サイズ保存
		if(frame!=null){
			Point ret = frame.getLocation();
			DKS2000.calcSettings.customDragFunctionFrameX = ret.x;
			DKS2000.calcSettings.customDragFunctionFrameY = ret.y;
			DKS2000.calcSettings.customDragFunctionFrameWidth = frame.getWidth();
			DKS2000.calcSettings.customDragFunctionFrameHeight = frame.getHeight();
		}
	}
	
	public final void refresh(boolean is_options_dialog, CalcSettings model, CalcResult settings, Component owner){
		if(frame==null)	createFrame();
		DragCurveBuilder bld = new DragCurveBuilder(frame);
		// The builder is attached to the frame only while it draws, then detached.
		frame.activeSession = bld;
		bld.calculateAndDraw(is_options_dialog, model, settings, owner);
		frame.clearActiveSession();
	}
	
	@Override
	public final void windowClosing(WindowEvent evt){
		saveBounds();
		frame.setVisible(false);
	}
	
	@Override
	public final void windowClosed(WindowEvent evt){
		saveBounds();
		frame.setVisible(false);
	}
	
	@Override
	public final void windowOpened(WindowEvent evt){
	}
	
	@Override
	public final void windowIconified(WindowEvent evt){
	}
	
	@Override
	public final void windowDeiconified(WindowEvent evt){
	}
	
	@Override
	public final void windowActivated(WindowEvent evt){
	}
	
	@Override
	public final void windowDeactivated(WindowEvent evt){
		// Saving on every focus loss keeps the stored bounds current even if the window is never
		// closed.
		saveBounds();
	}
	
	@Override
	public final void keyTyped(KeyEvent e){
	}
	
	@Override
	public final void keyPressed(KeyEvent e){
	}
	
	@Override
	public final void keyReleased(KeyEvent e){
	}
	
}
