/*
 * Six angle units in a popup menu, each selected by click, mnemonic or Ctrl plus the letter shown
 * in its label. A selection writes the unit's zero-based index into the owning frame's
 * angleUnitIndex and then calls the frame's nextAngleUnit.
 */
package zendetro.ballistics;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

final class AngleUnitMenu extends JPopupMenu
{
	private JMenuItem	degItem = new JMenuItem(new DefaultEditorKit.CopyAction());
	private JMenuItem	grdItem;
	private JMenuItem	radItem;
	private JMenuItem	moaItem;
	private JMenuItem	milItem;
	private JMenuItem	iphyItem;

	/**
	 * Set once by the constructor, before any item can fire, and written by every item's listener.
	 */
	private UnitConverterFrame	owner;

	/**
	 * For example, the MOA item passes 4, so angleUnitIndex becomes 3 before nextAngleUnit runs.
	 */
	private void SelectUnit(int unit)
	{
		// menu positions are 1-based, the frame keeps a 0-based index
		owner.angleUnitIndex = unit - 1;
		owner.nextAngleUnit();
	}

	public AngleUnitMenu(UnitConverterFrame c)
	{
		super();

		owner = c;

		// Each item is built from a copy action, so this setText call replaces that action's name
		// as the visible label.
		degItem.setText("DEG(D)");
		degItem.setMnemonic(KeyEvent.VK_D);
		degItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
		// The number passed is the item's one-based menu position and must match the order of the
		// add calls below.
		degItem.addActionListener((ActionEvent e)->{SelectUnit(1);});

		grdItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		grdItem.setText("GRD(G)");
		grdItem.setMnemonic(KeyEvent.VK_G);
		grdItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, Event.CTRL_MASK));
		grdItem.addActionListener((ActionEvent e)->{SelectUnit(2);});

		radItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		radItem.setText("RAD(R)");
		radItem.setMnemonic(KeyEvent.VK_R);
		radItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
		radItem.addActionListener((ActionEvent e)->{SelectUnit(3);});

		moaItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		moaItem.setText("MOA(M)");
		moaItem.setMnemonic(KeyEvent.VK_M);
		moaItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK));
		moaItem.addActionListener((ActionEvent e)->{SelectUnit(4);});

		milItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		milItem.setText("MIL(L)");
		milItem.setMnemonic(KeyEvent.VK_L);
		milItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Event.CTRL_MASK));
		milItem.addActionListener((ActionEvent e)->{SelectUnit(5);});

		iphyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
		iphyItem.setText("IPHY(I)");
		iphyItem.setMnemonic(KeyEvent.VK_I);
		iphyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
		iphyItem.addActionListener((ActionEvent e)->{SelectUnit(6);});

		// The add order fixes the positions: DEG is first and IPHY is sixth, matching the numbers
		// 1 to 6 passed to SelectUnit.
		add(degItem);
		add(grdItem);
		add(radItem);
		add(moaItem);
		add(milItem);
		add(iphyItem);
	}
}
