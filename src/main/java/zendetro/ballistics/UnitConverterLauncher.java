/*
 * Shows one shared converter window. It is reloaded with data and placed at the coordinates stored
 * in DKS2000.calcSettings on each show, and closing hides it rather than disposing it. Closing or
 * deactivating the window writes its position back to those coordinates.
 */
package zendetro.ballistics;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.WindowConstants;

public final class UnitConverterLauncher implements KeyListener, WindowListener
{
	/**
	 * Static, so all launchers share one window; only the first show call creates it and registers
	 * that launcher as its listener.
	 */
	private static UnitConverterFrame	frame = null;

	private CalcSettings			unitTable = null;
	private CalcResult				engine = null;

	public UnitConverterLauncher(CalcSettings ut, CalcResult e)
	{
		unitTable = ut;
		engine = e;
	}

	public final UnitConverterFrame show()
	{
		if (frame == null)
		{
			frame = new UnitConverterFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(this);
			frame.addKeyListener(this);
			// The title is set only at creation, so a later launcher with another propFileName
			// keeps the first title.
			frame.setTitle("\u5358\u4f4d\u5909\u63db " + unitTable.propFileName);
		}

		// Runs on every call, so a reused frame is refilled with this launcher's data.
		frame.loadData(unitTable, engine);
		frame.setLocation(DKS2000.calcSettings.calculatorFrameX, DKS2000.calcSettings.calculatorFrameY);
		frame.setVisible(true);

		return frame;
	}

	public static void saveLocation()
	{
		if (frame != null)
		{
			Point p = frame.getLocation();

			DKS2000.calcSettings.calculatorFrameX = p.x;
			DKS2000.calcSettings.calculatorFrameY = p.y;
		}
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
	public final void windowOpened(WindowEvent e)
	{
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		// Under DO_NOTHING_ON_CLOSE the frame survives this; hiding it leaves it ready for the
		// next show.
		saveLocation();
		frame.setVisible(false);
	}

	@Override
	public final void windowClosed(WindowEvent e)
	{
		saveLocation();
		frame.setVisible(false);
	}

	@Override
	public final void windowIconified(WindowEvent e)
	{
	}

	@Override
	public final void windowDeiconified(WindowEvent e)
	{
	}

	@Override
	public final void windowActivated(WindowEvent e)
	{
	}

	@Override
	public final void windowDeactivated(WindowEvent e)
	{
		// Keeps the stored position current even if the window is never closed.
		saveLocation();
	}
}
