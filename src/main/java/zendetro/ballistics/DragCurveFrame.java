/*
 * Shows an editable plot of a drag-coefficient curve against Mach number, and lets the user reset,
 * import and export that curve. showDialog copies the given settings and result, then builds the
 * side controls and a layered plot in which a non-opaque curve layer sits over a grid layer. It
 * calls captureReference before redrawPlot so the reference snapshot exists before anything is
 * drawn. The curve lives in parallel 102-slot arrays, curveData.machNumbers and
 * curveData.dragCoefficients, which end at the first coefficient at or below zero; findLastValid,
 * drawing, CSV input and output, and the reset all depend on that terminator. Edits reach the
 * shared DKS2000 result only through the apply button, whose enabled state marks uncommitted
 * changes.
 */
package zendetro.ballistics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public final class DragCurveFrame extends JFrame implements ComponentListener
{

	/**
	 * Pixel size of the plot area, rebuilt by clampSize whenever plotWidth or plotHeight change.
	 */
	Dimension plotSize = null;
	private static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	private int plotWidth = 0;
	private int plotHeight = 0;
	/**
	 * Pixels per unit and axis shifts, all set by redrawPlot; toPixelX and toPixelY and their
	 * inverses pixelToX and pixelToY share these four values, so the conversions are valid only
	 * after the first redraw.
	 */
	double xScale = 0d;
	double yScale = 0d;
	double yOffset = 0d;
	double xOffset = 0d;
	CalcSettings settings = null;
	CalcResult curveData = null;
	BallisticSolver solver = null;
	int labelX;
	int labelY;
	private static final Color colorBlack = new Color(0, 0, 0, 255);
	private static final Color colorWhite = new Color(255, 255, 255, 255);
	private static final Color colorGrid = new Color(157, 177, 197);
	private static final Color colorAxis = new Color(0, 0, 255, 255);
	private static final Color colorRef = new Color(255, 255, 0, 255);
	static final Color colorCurve = new Color(68, 48, 227, 255);
	/**
	 * Last spinner value after clampSpinnerValue has limited it.
	 */
	double scaleFactor = 1d;
	int lastIndex = 0;
	Point lastPoint = null;
	String dialogTitle;
	String statusText;
	static final Color colorText = colorBlack;
	Stack history = new Stack<>();
	/**
	 * False until showDialog has built every panel, and during each resize pass; componentResized
	 * does nothing while it is false.
	 */
	private boolean layoutReady;
	/**
	 * Largest plot size: the screen minus the 190 by 80 pixels kept around the plot for the side
	 * panel and margins, and a further 30 each way. On a 1920 by 1080 screen this gives 1700 by
	 * 970.
	 */
	private static int maxWidth = screenSize.width - 190 - 30;
	private static int maxHeight = screenSize.height - 80 - 30;
	/**
	 * Frame size last acted on, which componentResized compares new sizes against; being static,
	 * it holds one value for every instance of this frame.
	 */
	private static final Dimension currentSize = new Dimension(0, 0);
	private static final Dimension minFrameSize = new Dimension(1000, 600);
	private static final Dimension maxFrameSize = new Dimension(screenSize.width - 24, screenSize.height - 18);
	/**
	 * Snapshot of the curve taken by captureReference, drawn in the reference colour on the grid
	 * layer so that edits can be seen against it.
	 */
	private double[] refY;
	private double[] refX;
	private File csvFile;
	String csvPath;
	private JFileChooser fileChooser = null;
	/**
	 * Static handle that clearActiveSession sets to null; nothing in this class assigns it.
	 */
	public static DragCurveBuilder activeSession;
	private JLayeredPane plotLayers;
	CurveEditor curvePane;
	private CurveEditor gridPane;      // グリッド・基準曲線オーバーレイ (透過)
	static String lastMessage = "";
	private JButton exportButton;
	JButton applyButton;
	private JButton resetButton;
	private JButton loadButton;
	private JButton closeButton;
	JComboBox modelCombo;
	JComboBox interpCombo;
	JComboBox unitCombo;
	private JLabel csvLabel;
	private JLabel hintLabel;
	private JLabel rangeLabel;
	private JLabel editLabel;
	private JLabel undoLabel;
	private JLabel unitLabel;
	private JLabel methodLabel;
	private JLabel degreeLabel;
	private JPanel mainPanel;
	private JPanel plotPanel;
	private JPanel sidePanel;
	private JPanel csvPanel;
	private JPanel optionsPanel;
	// JSlider: 範囲 -50 〜 -1、初期値 -1
	JSlider rangeSlider;
	JSpinner valueSpinner;

	public DragCurveFrame()
	{
		addComponentListener(this);
	}

	@Override
	public final void componentHidden(ComponentEvent componentevent)
	{
	}

	@Override
	public final void componentMoved(ComponentEvent componentevent)
	{
	}

	@Override
	public final void componentResized(ComponentEvent componentevent)
	{
		// The panels dereferenced below are null until showDialog has built them, so this guard
		// keeps early resize events out.
		if(layoutReady)
		{
			final int w = getWidth();
			final int h = getHeight();
			final int newWidth = w;
			final int newHeight = h;
			final DragCurveFrame frame = this;
			// Changes under 5 pixels in both directions return early, so the rebuild below, which
			// calls pack(), is not repeated for tiny size changes; for example, going from
			// 1200x680 to 1202x683 does nothing.
			int dw = frame.currentSize.width - newWidth;
			int dh = frame.currentSize.height - newHeight;
			if(dw < 0)
				dw = -dw;
			if(dh < 0)
				dh = -dh;
			if(dw < 5 && dh < 5)
			{
				return;
			}
			frame.currentSize.setSize(newWidth, newHeight);
			frame.setPreferredSize(frame.currentSize);
			frame.layoutReady = false;
			// The plot takes the frame size minus 190 across and 80 down, and is then clamped; a
			// 1300x700 frame gives a plot of 1110x620.
			frame.plotWidth = newWidth - 190;
			frame.plotHeight = newHeight - 80;
			frame.clampSize();
			Dimension d = new Dimension(frame.plotWidth, frame.plotHeight);
			frame.mainPanel.setMinimumSize(frame.minFrameSize);
			frame.mainPanel.setMaximumSize(frame.maxFrameSize);
			frame.mainPanel.setPreferredSize(frame.currentSize);
			// Every level of the plot gets the same fixed size, so the two overlaid editors stay
			// pixel-aligned with each other and with the scale that redrawPlot derives from
			// plotWidth and plotHeight.
			frame.plotPanel.setMinimumSize(d);
			frame.plotPanel.setMaximumSize(d);
			frame.plotPanel.setPreferredSize(d);
			frame.plotPanel.setSize(d);
			frame.plotLayers.setMinimumSize(d);
			frame.plotLayers.setMaximumSize(d);
			frame.plotLayers.setPreferredSize(d);
			frame.plotLayers.setSize(d);
			frame.curvePane.setMinimumSize(d);
			frame.curvePane.setMaximumSize(d);
			frame.curvePane.setPreferredSize(d);
			frame.curvePane.setSize(d);
			frame.gridPane.setMinimumSize(d);
			frame.gridPane.setMaximumSize(d);
			frame.gridPane.setPreferredSize(d);
			frame.gridPane.setSize(d);
			frame.pack();
			// The editors' buffers are reset before redrawPlot paints both layers again at the new
			// size.
			frame.curvePane.resetBuffer();
			frame.gridPane.resetBuffer();
			frame.redrawPlot();
			frame.repaint();
			frame.layoutReady = true;
		}
	}

	@Override
	public final void componentShown(ComponentEvent componentevent)
	{
	}

	/**
	 * Returns the frame to an unbuilt state and fills new CalcSettings and CalcResult objects
	 * through copyFrom. The reference arrays are reallocated with the same 102 slots that the
	 * curve arrays use.
	 */
	final void resetState(CalcSettings calcsettings, CalcResult calcresult)
	{
		plotSize = null;
		plotWidth = 0;
		plotHeight = 0;
		xScale = 0d;
		yScale = 0d;
		yOffset = 0d;
		xOffset = 0d;
		solver = null;
		settings = new CalcSettings(true);
		settings.copyFrom(calcsettings);
		curveData = new CalcResult(true);
		curveData.copyFrom(calcresult);
		layoutReady = false;
		setMinimumSize(minFrameSize);
		setMaximumSize(maxFrameSize);
		refY = new double[102];
		refX = new double[102];
	}

	public final void showDialog(CalcSettings calcsettings, CalcResult calcresult)
	{
		// This must run first, because the solver is built from the objects that resetState
		// creates.
		resetState(calcsettings, calcresult);
		solver = new BallisticSolver(curveData, settings);
		DragCurveFrame form = this;
		// A frame reused for another session drops its old panel tree before a new one is built.
		if(form.mainPanel != null)
		{
			form.mainPanel.removeAll();
			form.remove(form.mainPanel);
		}
		int width;
		int height;
		// A saved plot size is used only when both dimensions are non-zero; otherwise the plot is
		// half the screen, 960x540 on a 1920x1080 screen, and clampSize then applies the 700x240
		// minimum and the screen-based maximum.
		if(form.settings.cdfWidth != 0 && form.settings.cdfHeight != 0)
		{
			width = form.settings.cdfWidth;
			height = form.settings.cdfHeight;
			form.plotWidth = width;
			form.plotHeight = height;
		} else
		{
			width = (int)Math.round((double)screenSize.width / 2D);
			height = (int)Math.round((double)screenSize.height / 2D);
			form.plotWidth = width;
			form.plotHeight = height;
		}
		form.clampSize();
		width = form.plotWidth;
		height = form.plotHeight;
		form.plotSize = new Dimension(width, height);
		form.mainPanel = new JPanel();
		form.plotPanel = new JPanel();
		form.sidePanel = new JPanel();
		form.applyButton = new JButton();
		form.closeButton = new JButton();
		form.csvPanel = new JPanel();
		form.loadButton = new JButton();
		form.exportButton = new JButton();
		form.csvLabel = new JLabel();
		form.optionsPanel = new JPanel();
		// Starts at 0.01 with bounds of 0.01 to 100 and a step of 0.1, the same range that
		// clampSpinnerValue enforces.
		final SpinnerNumberModel spinnermodel = new SpinnerNumberModel(0.01, 0.01, 100d, 0.1);
		form.valueSpinner = new JSpinner(spinnermodel);
		form.resetButton = new JButton();
		form.modelCombo = new JComboBox();
		form.hintLabel = new JLabel();
		form.rangeLabel = new JLabel();
		form.editLabel = new JLabel();
		form.undoLabel = new JLabel();
		form.unitCombo = new JComboBox();
		form.unitLabel = new JLabel();
		form.interpCombo = new JComboBox();
		form.methodLabel = new JLabel();
		form.rangeSlider = new JSlider(JSlider.HORIZONTAL, -50, -1, -1);
		form.degreeLabel = new JLabel();
		// 0 is DO_NOTHING_ON_CLOSE, so the window's close box is ignored and closing goes through
		// the close button with its unsaved-change prompt.
		form.setDefaultCloseOperation(0);
		form.plotPanel.setMaximumSize(form.plotSize);
		form.plotPanel.setMinimumSize(form.plotSize);
		form.plotPanel.setPreferredSize(form.plotSize);
		final GroupLayout groupLayout1 = new GroupLayout(form.plotPanel);
		form.plotPanel.setLayout(groupLayout1);
		groupLayout1.setHorizontalGroup(groupLayout1.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 10, 32767));
		groupLayout1.setVerticalGroup(groupLayout1.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 10, 32767));
		form.applyButton.setText("確定");
		form.applyButton.addActionListener(new InputActionListenerA(form));
		form.closeButton.setText("閉じる");
		form.closeButton.addActionListener(new InputActionListenerB(form));
		form.csvPanel.setBorder(BorderFactory.createEtchedBorder());
		form.loadButton.setText("読み込み");
		form.loadButton.addActionListener(new InputActionListenerC(form));
		form.exportButton.setText("書き出し");
		form.exportButton.addActionListener(new InputActionListenerD(form));
		form.csvLabel.setText("CSV");
		final GroupLayout groupLayout2 = new GroupLayout(form.csvPanel);
		form.csvPanel.setLayout(groupLayout2);
		// In these GroupLayout calls, -1 and -2 are DEFAULT_SIZE and PREFERRED_SIZE, and 32767
		// lets a gap or component grow without limit.
		groupLayout2.setHorizontalGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout2.createSequentialGroup().addContainerGap().addGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(form.csvLabel).addComponent(form.exportButton, -1, -1, 32767).addComponent(form.loadButton, -1, -1, 32767)).addContainerGap(-1, 32767)));
		groupLayout2.setVerticalGroup(groupLayout2.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout2.createSequentialGroup().addGap(6, 6, 6).addComponent(form.csvLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.exportButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.loadButton).addContainerGap(-1, 32767)));
		form.optionsPanel.setBorder(BorderFactory.createEtchedBorder());
		form.valueSpinner.addChangeListener(new InputChangeListener(form));
		form.resetButton.setText("初期化");
		form.resetButton.addActionListener(new InputActionListenerE(form));
		// The item order must match the row order of solver.tables, because
		// resetButtonActionPerformed uses the selected index as the table row.
		form.modelCombo.setModel(new DefaultComboBoxModel(new String[] {
			"G1", "G2", "G5", "G6", "G7", "G8", "GS", "GL"
		}));
		form.hintLabel.setText("左ドラッグで変形");
		form.rangeLabel.setText("影響範囲(Mach)");
		form.editLabel.setText("編集");
		form.undoLabel.setText("右クリックで戻す");
		form.unitCombo.setModel(new DefaultComboBoxModel(new String[] {
			"Mach", "fps"
		}));
		form.unitLabel.setText("ポインタV単位");
		form.interpCombo.setModel(new DefaultComboBoxModel(new String[] {
			"線形", "べき乗", "正弦"
		}));
		form.interpCombo.setCursor(new Cursor(0));
		form.methodLabel.setText("影響方法");
		form.degreeLabel.setText("変更度合い");
		final GroupLayout groupLayout3 = new GroupLayout(form.optionsPanel);
		form.optionsPanel.setLayout(groupLayout3);
		groupLayout3.setHorizontalGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout3.createSequentialGroup().addContainerGap().addGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(form.editLabel).addComponent(form.hintLabel).addComponent(form.undoLabel).addComponent(form.rangeLabel, -2, 120, -2).addComponent(form.valueSpinner, -2, 71, -2).addComponent(form.methodLabel).addComponent(form.interpCombo, -2, -1, -2).addComponent(form.unitLabel).addComponent(form.unitCombo, -2, -1, -2).addComponent(form.resetButton, -2, 70, -2).addComponent(form.modelCombo, -2, 50, -2).addComponent(form.rangeSlider, -2, 96, -2).addComponent(form.degreeLabel)).addContainerGap(-1, 32767)));
		groupLayout3.setVerticalGroup(groupLayout3.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout3.createSequentialGroup().addContainerGap().addComponent(form.editLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.hintLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.undoLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, -1, 32767).addComponent(form.degreeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.rangeSlider, -2, 15, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.rangeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.valueSpinner, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.methodLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.interpCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.unitLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.unitCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(form.resetButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.modelCombo, -2, -1, -2).addContainerGap()));
		// 1 is SwingConstants.VERTICAL, so these four controls share one height.
		groupLayout3.linkSize(1, new Component[] {
			form.resetButton, form.modelCombo, form.interpCombo, form.valueSpinner
		});
		final GroupLayout groupLayout4 = new GroupLayout(form.sidePanel);
		form.sidePanel.setLayout(groupLayout4);
		groupLayout4.setHorizontalGroup(groupLayout4.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout4.createSequentialGroup().addGap(0, 0, 32767).addGroup(groupLayout4.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(form.csvPanel, -1, -1, 32767).addComponent(form.optionsPanel, -1, -1, 32767)).addContainerGap(-1, 32767)).addGroup(groupLayout4.createSequentialGroup().addContainerGap().addGroup(groupLayout4.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(form.closeButton, -2, 77, -2).addComponent(form.applyButton, -2, 77, -2)).addContainerGap(-1, 32767)));
		groupLayout4.setVerticalGroup(groupLayout4.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout4.createSequentialGroup().addComponent(form.closeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.applyButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(form.optionsPanel, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.csvPanel, -2, -1, -2).addContainerGap(-1, 32767)));
		groupLayout4.linkSize(1, new Component[] {
			form.applyButton, form.closeButton
		});
		final GroupLayout groupLayout = new GroupLayout(form.mainPanel);
		form.mainPanel.setLayout(groupLayout);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addContainerGap().addComponent(form.plotPanel, -1, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(form.sidePanel, -2, -1, -2).addGap(0, 0, 0)));
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addContainerGap().addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(form.plotPanel, -1, -1, -2).addComponent(form.sidePanel, -2, -1, -2)).addGap(0, 0, 0)));
		final GroupLayout contentLayout = new GroupLayout(form.getContentPane());
		form.getContentPane().setLayout(contentLayout);
		contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentLayout.createSequentialGroup().addGap(0, 8, 32767).addComponent(form.mainPanel, -1, -1, 32767).addGap(0, 8, 32767)));
		contentLayout.setVerticalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentLayout.createSequentialGroup().addGap(0, 1, 32767).addComponent(form.mainPanel, -1, -1, 32767).addGap(0, 1, 32767)));
		form.pack();
		final JFormattedTextField spinnerField = ((JSpinner.DefaultEditor)form.valueSpinner.getEditor()).getTextField();
		spinnerField.addKeyListener(new NumericFieldKeyListener(form, spinnerField));
		// 各種設定値の復元
		form.valueSpinner.setValue(form.settings.cdfEffectiveArea);
		form.modelCombo.setSelectedItem(form.settings.cdfInitializeBCUnit);
		form.interpCombo.setSelectedItem(form.settings.customDragFunctionModifyMethod);
		form.unitCombo.setSelectedItem(form.settings.customDragFunctionVUnit);
		// The curve still equals what was passed in, so there is nothing to apply yet; a reset or
		// a successful load enables the button.
		form.applyButton.setEnabled(false);
		final int initRange = form.settings.cdfSliderValue;
		form.rangeSlider.setValue(initRange);
		form.plotLayers = new JLayeredPane();
		form.plotLayers.setMaximumSize(form.plotSize);
		form.plotLayers.setSize(form.plotSize);
		form.plotLayers.setForeground(colorWhite);
		form.plotLayers.setBackground(colorWhite);
		form.plotLayers.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		form.plotPanel.add(form.plotLayers);
		// レイヤ0: 曲線エディタ（透明背景）
		form.curvePane = new CurveEditor(form, true, form.rootPane);
		form.curvePane.setSize(form.plotSize);
		form.curvePane.setBounds(0, 0, form.plotSize.width, form.plotSize.height);
		form.curvePane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		form.curvePane.setOpaque(false);
		form.plotLayers.add(form.curvePane, 0);
		// レイヤ1: グリッド・基準曲線オーバーレイ（透明背景）
		form.gridPane = new CurveEditor(form, false, form.rootPane);
		form.gridPane.setSize(form.plotSize);
		form.gridPane.setBounds(0, 0, form.plotSize.width, form.plotSize.height);
		form.gridPane.setOpaque(false);
		// Both panes are in the default layer, where position 0 paints above position 1, so
		// curvePane draws over gridPane; because both are non-opaque, the grid shows through.
		form.plotLayers.add(form.gridPane, 1);
		form.curvePane.revalidate();
		form.gridPane.revalidate();
		Dimension dimension3;
		(dimension3 = form.mainPanel.getSize()).height = form.plotSize.height + 80;
		dimension3.width = form.plotSize.width + 190;
		form.setPreferredSize(dimension3);
		form.mainPanel.setPreferredSize(dimension3);
		form.currentSize.setSize(dimension3);
		form.pack();
		// The reference must exist before redrawPlot draws refY on the grid layer, and layoutReady
		// is set only afterwards so that resize events during setup are ignored.
		form.captureReference();
		form.redrawPlot();
		form.layoutReady = true;
		form.setVisible(true);
	}

	/**
	 * Copies the curve up to and including its zero terminator: findLastValid gives the last
	 * positive index n, so n + 2 entries are copied. For example, coefficients 0.3, 0.35, 0.4, 0
	 * give n = 2, and four values are copied.
	 */
	final void captureReference()
	{
		int n = findLastValid(curveData.dragCoefficients);
		System.arraycopy(curveData.dragCoefficients, 0, refY, 0, n + 2);
		System.arraycopy(curveData.machNumbers, 0, refX, 0, n + 2);
	}

	/**
	 * Maps Mach to a column: with xOffset 0.1 and xScale = plotWidth / 5.2, Mach -0.1 lands on
	 * column 0 and Mach 5.1 on plotWidth. At a plotWidth of 1040, Mach 1.0 is column 220.
	 */
	private int toPixelX(double x)
	{
		return (int)Math.round((double)(x + xOffset) * xScale);
	}

	/**
	 * Maps a coefficient to a row, negated so that larger values appear higher; yOffset = -dragMax
	 * puts dragMax at row 0 and dragMin at plotHeight. With dragMin -0.1, dragMax 0.7 and
	 * plotHeight 400, yScale is 500, and a coefficient of 0 maps to row 350.
	 */
	private int toPixelY(double y)
	{
		return (int)Math.round((double)(y + yOffset) * yScale) * -1;
	}

	private void drawSegment(double x0, double y0, double x1, double y1, Color color, Graphics g)
	{
		g.setColor(color);
		g.drawLine(toPixelX(x0), toPixelY(y0), toPixelX(x1), toPixelY(y1));
	}

	/**
	 * Returns the index of the last positive entry before the first entry at or below zero. If
	 * slot 0 is already non-positive the result is -1; if all 102 slots are positive it is 101.
	 * For example, 0.3, 0.35, 0.4, 0 stops at i = 3 and returns 2. The array needs at least 102
	 * slots unless a non-positive value occurs earlier.
	 */
	static int findLastValid(double[] pts)
	{
		int n = 101;
		for(int i = 0; i <= 101; i++)
		{
			n = i;
			if(pts[i] <= 0d)
			{
				n--;
				break;
			}
		}

		return n;
	}

	/**
	 * Repaints both layers from scratch. The grid layer gets the background, gridlines, labels,
	 * zero axis and reference curve; the curve layer gets the curve with point markers. Along the
	 * way it sets the scale and offset fields from the current data.
	 */
	final void redrawPlot()
	{
		// ── グリッドレイヤ描画 ──
		gridPane.commitProcessed();
		Graphics2D g2 = (Graphics2D)gridPane.image.createGraphics();
		double maxDrag = 0.0;
		double dragMin = -0.1;
		int n = findLastValid(curveData.dragCoefficients);
		g2.setColor(new Color(187, 207, 227));
		g2.fillRect(0, 0, plotWidth, plotHeight);
		g2.setColor(colorGrid);
		g2.drawRect(0, 0, plotWidth - 1, plotHeight - 6);
		for(int i = 0; i <= n; i++)
			maxDrag = Math.max(maxDrag, curveData.dragCoefficients[i]);
		// The lower bound leaves room below the zero axis and grows with the curve's peak: a peak
		// above 2 gives -0.5, above 1 gives -0.2, and otherwise -0.1. The top is 1.5 times the
		// peak but never below 0.7, so a peak of 0.4 gives 0.6, which is raised to 0.7.
		if(maxDrag > 2.0)
			dragMin = -0.5;
		else if(maxDrag > 1.0)
			dragMin = -0.2;
		double dragMax = 0.0 + (double)(maxDrag * 1.5D);
		if(dragMax < 0.7D)
			dragMax = 0.7D;
		// The x range is fixed at Mach -0.1 to 5.1, so 5.2 units span the full width whatever the
		// data.
		xScale = (double)plotWidth / 5.199999999999999D;
		yScale = (double)plotHeight / (dragMax - dragMin);
		xOffset = 0.10000000000000001D;
		yOffset = 0.0 + (-dragMax);
		Font textFont = new Font("sq-AL", 0, 12);
		double x = 0.0D;
		// Vertical gridlines are drawn every 0.5 Mach from 0 to 5.0. A label is skipped when its
		// column falls within 72 pixels of the right edge, where the y labels are drawn; at a
		// width of 1040, Mach 5.0 is skipped and Mach 4.5 is kept.
		do
		{
			if(x >= 5.1D)
				break;
			drawSegment(x, dragMin, x, dragMax, colorGrid, g2);
			g2.setFont(textFont);
			g2.setColor(Color.black);
			String xLabel = String.format("%1$.1f", x);
			if(toPixelX(x) < toPixelX(5.1D) - 2 * 36)
				g2.drawString(xLabel, toPixelX(x) + 2, (toPixelY(dragMin) + 0 - 12) + 4);
			x += 0.5D;
		} while(true);
		// The y grid step coarsens as the range grows: 0.1, then 0.2 above 1, 0.5 above 2, and 1.0
		// above 3.
		double yStepGrid = 0.10000000000000001D;
		if(dragMax > 3d)
			yStepGrid = 1.0D;
		else if(dragMax > 2d)
			yStepGrid = 0.5d;
		else if(dragMax > 1d)
			yStepGrid = 0.20000000000000001D;
		// 格子線描画
		double y = 0.0D;
		do
		{
			if(y >= dragMax)
				break;
			drawSegment(-0.10000000000000001D, 0.0 + y, 5.1D, 0.0 + y, colorGrid, g2);
			g2.setFont(textFont);
			g2.setColor(Color.black);
			String yLabel = String.format("%1$.1f", y);
			int length = yLabel.length();
			// Y軸の目盛り値は右端に描く
			g2.drawString(yLabel, toPixelX(5.1D) - Math.round(length * 12 / 2) - 8, toPixelY(0.0 + y) + 12);
			y += yStepGrid;
		} while(true);
		// When the loop ends, y is the first step at or above dragMax, so y - yStepGrid is the top
		// gridline drawn. labelY sits 44 pixels below that line, or one step lower if it would be
		// above row 36, and labelX is 8 pixels right of Mach 4.5. This method only sets these
		// fields.
		labelY = (toPixelY(0.0 + (y - yStepGrid)) + 48 + -4);
		// 上端に近すぎる場合は1目盛り下げる
		if(labelY < 12 * 3)
			labelY = (toPixelY(0.0 + (y - yStepGrid * 2D)) + 48 + -4);
		labelX = toPixelX(4.5D) + 8;
		// Gridlines below zero, down to dragMin; the 0 line is drawn again here, and the blue axis
		// drawn next covers it.
		for(double y2 = 0.0D; y2 > dragMin; y2 -= yStepGrid)
		{
			drawSegment(-0.10000000000000001D, 0.0 + y2, 5.1D, 0.0 + y2, colorGrid, g2);
			g2.setFont(textFont);
			g2.setColor(Color.black);
			String yLabel2 = String.format("%1$.1f", y2);
			int length = yLabel2.length();
			g2.drawString(yLabel2, toPixelX(5.1D) - Math.round(length * 12 / 2) - 8, toPixelY(0.0 + y2) + 12);
		}

		drawSegment(-0.10000000000000001D, 0.0d, 5.1D, 0.0d, colorAxis, g2);
		// 基準線はグリッドレイヤのbufferに描画
		drawCurve(refY, colorRef, g2, false);
		g2.setPaintMode();
		g2.dispose();
		// ── 曲線レイヤ描画 ──
		curvePane.commitProcessed();
		Graphics2D curveG2 = (Graphics2D)curvePane.image.createGraphics();
		// Markers are drawn only on this layer, one for each valid point.
		drawCurve(curveData.dragCoefficients, colorCurve, curveG2, true);
		curveG2.dispose();
		// 各レイヤを再描画（個別にrepaint＋全体repaint）
		curvePane.repaint();
		gridPane.repaint();
		repaint();
	}

	/**
	 * Markers are drawn for every index up to findLastValid of curveData.dragCoefficients,
	 * whatever yData is passed, while the line stops at the first yData entry at or below zero.
	 * Each marker is a 6-pixel circle centred on its point.
	 */
	public final void drawCurve(double yData[], Color color, Graphics2D g2, boolean drawMarkers)
	{
		int i = findLastValid(curveData.dragCoefficients);
		if(drawMarkers)
			for(int j = 0; j <= i; j++)
			{
				double currentX = curveData.machNumbers[j];
				double currentY = yData[j];
				g2.setColor(color);
				g2.drawOval(toPixelX(currentX) - 3, toPixelY(0.0 + currentY) - 3, 3 * 2, 3 * 2);
			}

		// At most 101 segments are drawn, each joining points k and k + 1, so slots 0 through 101
		// are read.
		for(int k = 0; k < 101; k++)
		{
			if(yData[k + 1] <= 0.0D)
				break;
			double xS = curveData.machNumbers[k];
			double xE = curveData.machNumbers[k + 1];
			double yS = yData[k];
			double yE = yData[k + 1];
			g2.setColor(color);
			g2.drawLine(toPixelX(xS), toPixelY(0.0 + yS), toPixelX(xE), toPixelY(0.0 + yE));
		}

	}

	/**
	 * Opens a chooser at csvPath with the CSV filter and the given approve text. On approval it
	 * stores the choice in csvFile and csvPath and returns true; any other result returns false
	 * and leaves both unchanged. The open dialog is used for loading and saving alike, and only
	 * the title and approve text tell them apart.
	 */
	final boolean chooseCsvFile(String title, Component dialogParent, String approveText)
	{
		CsvFileFilter filter = new CsvFileFilter(this);
		String initialPath = csvPath;
		String buttonText = approveText;
		CsvFileFilter chooserFilter = filter;
		String currentPath = initialPath;
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.addChoosableFileFilter(chooserFilter);
		chooser.setFileFilter(chooserFilter);
		chooser.setApproveButtonText(buttonText);
		File startFile = null;
		if(currentPath != null)
			startFile = new File(currentPath);
		chooser.setSelectedFile(startFile);
		fileChooser = chooser;
		fileChooser.setDialogTitle(title);
		int result;
		// Without a given parent, the dialog is placed relative to this frame.
		if(dialogParent != null)
			result = fileChooser.showOpenDialog(dialogParent);
		else
			result = fileChooser.showOpenDialog(this);
		switch(result)
		{
		case JFileChooser.APPROVE_OPTION:
			csvFile = fileChooser.getSelectedFile();
			csvPath = csvFile.getPath();
			return true;
		case JFileChooser.CANCEL_OPTION:
		case JFileChooser.ERROR_OPTION:
		default:
			return false;
		}
	}

	/**
	 * Asks for a target until it is new or the user accepts overwriting it, then writes one
	 * "mach,coefficient" line per point. result drives the loop: 再入力 (1) repeats the chooser, 上書き
	 * (2) leaves the loop, and 中止 (0) or closing the prompt (-1) returns false. The path is stored
	 * in settings as soon as it is chosen, even if the write later fails.
	 */
	boolean saveCsv(int lastIndex, double[] xData, double[] yData, Component dialogParent)
	{
		csvPath = settings.csvCdfFilePathName;
		// 0: 中止, 1: 再入力, 2: 上書き
		int result = 0;
		while(result < 2)
		{
			if(!chooseCsvFile("生成されたドラッグファンクション係数列のCSVファイル指定", dialogParent, "書き出し"))
				return false;
			// A name without the extension gets ".csv" appended, so "drag" becomes "drag.csv", and
			// the existence check uses that name.
			if(!csvPath.endsWith(".csv") && !csvPath.endsWith(".CSV"))
				csvPath += ".csv";
			File f;
			String fileName = (f = new File(csvPath)).getName();
			settings.csvCdfFilePathName = csvPath;
			// A path that does not exist, or is not a regular file, goes straight to writing
			// without a prompt.
			if(!f.exists() || !f.isFile())
				break;
			Object options[] = {
				"中止", "再入力", "上書き"
			};
			result = JOptionPane.showOptionDialog(dialogParent, "CSVファイル\n" + fileName + "\n  は存在します。\n  上書きしますか？", "ドラッグファンクションデータ書き込み", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
			if(result <= 0)
				return false;
			settings.csvCdfFilePathName = csvPath;
		}

		try
		{
			FileWriter out =  new FileWriter(csvPath);
			try (BufferedWriter o = new BufferedWriter(out)) {
				// Writes indices 0 to lastIndex and stops early at a non-positive coefficient, so
				// the terminator never reaches the file. Each value uses %2.4f, so 0.5 and 0.2345
				// become "0.5000,0.2345".
				for (int i = 0; i <= lastIndex; i++) {
					if (yData[i] <= 0.0) {
						break;
					}
					o.write(String.format("%2.4f", xData[i]) + "," + String.format("%2.4f", yData[i]));
					o.newLine();
				}
				o.flush();
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, "ドラッグファンクションのデータを書き込み中にIOエラーが発生しました。\nランタイムエラーコード　" + e.getMessage() + "\n" + e, "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Reads at most 102 lines into scratch arrays and checks each one. Any rejected line shows a
	 * message and returns false before curveData is touched, so a failed load keeps the current
	 * curve. On success, the points plus a zero terminator overwrite the start of curveData's
	 * arrays and of curvePane.savedValues.
	 */
	final boolean loadCsv()
	{
		int index = 0;
		boolean firstLine = false;
		double[] xs = new double[220];
		double[] ys = new double[220];
		try (BufferedReader ir = new BufferedReader(new FileReader(csvPath))) 
		{
			for (int iLine = 0; iLine < 102; iLine++) {
				String line = ir.readLine();
				// The path is recorded in settings once the file has opened and before any line is
				// checked, so a rejected file is still remembered as the last CSV.
				if (!firstLine) {
					settings.csvCdfFilePathName = csvPath;
					firstLine = true;
				}
				if (line == null)
					break;
				// index counts the lines read, including one that is then rejected; the x > 5
				// branch undoes its own increment.
				index++;
				// Only the first two columns are used. A blank line splits into a single column
				// and is rejected.
				String cols[] = line.split(",");
				int nCols = cols.length;
				if (nCols < 2) {
					JOptionPane.showMessageDialog(this, "データは最低2列以上です。\n" + (iLine + 1) + "行目", "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
					ir.close();
					return false;
				}
				try {
					xs[iLine] = Double.parseDouble(cols[0]);
					ys[iLine] = Double.parseDouble(cols[1]);
					if (ys[iLine] < 0.0) {
						JOptionPane.showMessageDialog(this, "ドラッグファンクションのデータを読み込み中に負のドラッグファンクション係数がありました。"
								+ "\n" + (iLine + 1) + "行目", "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						ir.close();
						return false;
					}
					// A zero coefficient becomes 1e-7, because zero marks the end of the curve.
					if (ys[iLine] == 0.0) {
						ys[iLine] = 1.0E-7d;
					}
					// NaN passes the negative check above and is caught here; positive infinity is
					// also caught here, before the 5.0 limit.
					if (!Double.isFinite(ys[iLine])) {
						JOptionPane.showMessageDialog(this, "ドラッグファンクションのデータを読み込み中にNaNまたはFiniteのドラッグファンクション係数があり"
								+ "ました。\n" + (iLine + 1) + "行目", "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						ir.close();
						return false;
					}
					if (!Double.isFinite(xs[iLine])) {
						JOptionPane.showMessageDialog(this, "ドラッグファンクションのデータを読み込み中にNaNまたはFiniteの速度があり"
								+ "ました。\n" + (iLine + 1) + "行目", "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						ir.close();
						return false;
					}
					// Coefficients above 5.0 are refused, while exactly 5.0 is accepted.
					if (ys[iLine] > 5.0) {
						String msg = "ドラッグファンクションのデータを読み込み中に5.0を越えるドラッグファンクション係数"
								+ "がありました。" + "\n作図の都合上、最大5までです。大きい値を設定したいときはノーマライズしてBC値を変更してください。\n"
								+ (iLine + 1) + "行目";
						JOptionPane.showMessageDialog(this, msg, "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						ir.close();
						return false;
					}
					if (xs[iLine] < 0.0) {
						JOptionPane.showMessageDialog(this,
								"ドラッグファンクションのデータを読み込み中に負の速度があり"
										+ "ました。\n" + (iLine + 1) + "行目",
								"ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						ir.close();
						return false;
					}
					// Mach 0 becomes 1e-7 as well: the settings file ends the curve at the first Mach <= 0.
					if (xs[iLine] == 0.0)
						xs[iLine] = 1.0E-7d;
					// Mach values must not decrease, though equal consecutive values pass; 1.0
					// followed by 0.9 is rejected at the second line.
					if (iLine > 0 && xs[iLine - 1] > xs[iLine]) {
						JOptionPane.showMessageDialog(this,
								"ドラッグファンクションのデータを読み込み中に速度が減衰してるデータ行が"
										+ "読み込まれました。\n" + (iLine + 1) + "行目",
								"ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						ir.close();
						return false;
					}
					// A point beyond Mach 5.0 ends reading without failing: that line is dropped
					// and the earlier points are kept.
					if (xs[iLine] > 5.0) {
						JOptionPane.showMessageDialog(this,
								"ドラッグファンクションのデータを読み込み中にマッハ5.0を越える速度があり"
										+ "ました。\n読み込みを中止し、マッハ5までのデータを有効にします。\n" + (iLine + 1)
										+ "行目",
								"ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
						index--;
						break;
					}
				}
				catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(this,
							"ドラッグファンクションのデータを読み込み中に数値変換エラーが発生しました。\nランタイムエラー"
									+ "コード　" + e.getMessage() + "\n" + e + "\n" + (iLine + 1) + "行目",
							"ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
					ir.close();
					return false;
				}
			}
			ir.close();
			// With 102 lines, index drops to 101, so 101 points are kept. Choosing 中止 or closing
			// the prompt returns false with nothing copied.
			if (index > 101)
			{
				index = 101;
				Object options[] = { "中止", "続ける" };
				int result = JOptionPane.showOptionDialog(this,
						"読み込み行が101行(0～100)を越えました。\n102行以降は破棄されますが、"
								+ "続けますか？。\n",
						"ドラッグファンクションの読み込み", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
						null, options, options[1]);
				if (result <= 0)
					return false;
			}
			if (index == 0) {
				JOptionPane.showMessageDialog(this, "ドラッグファンクションのデータが空でした。\n", "ドラッグファンクション図 ",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Fewer than three points are refused, and the message shows the expected
			// Mach-and-value layout.
			if (index < 3) {
				String msg = "ドラッグファンクションのデータが2行以下でした。\n　最低3行のデータが必要です。\n"
						+ " 0.00, 0.400\n" + " 2.50, 0.400\n" + " 5.00, 0.400\n" + "等の記法で速度（Mach）"
						+ ",値の対を3行以上お願いします。";
				JOptionPane.showMessageDialog(this, msg, "ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			xs[index] = 0;
			ys[index] = 0;
			System.arraycopy(xs, 0, curveData.machNumbers, 0, index + 1);
			System.arraycopy(ys, 0, curveData.dragCoefficients, 0, index + 1);
			System.arraycopy(ys, 0, curvePane.savedValues, 0, index + 1);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this,
					"ドラッグファンクションのデータを読み込み中にIOエラーが発生しました。\nランタイムエラー"
							+ "コード　" + e.getMessage() + "\n" + e,
					"ドラッグファンクション図 ", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public static void clearActiveSession()
	{
		activeSession = null;
	}

	/**
	 * Limits the plot to at least 700x240 and at most maxWidth by maxHeight, then rebuilds
	 * plotSize. The maximum is applied last, so on a screen too small for the minimum, the maximum
	 * wins.
	 */
	private void clampSize()
	{
		if(plotWidth < 700)
			plotWidth = 700;
		if(plotHeight < 240)
			plotHeight = 240;
		if(plotWidth > maxWidth)
			plotWidth = maxWidth;
		if(plotHeight > maxHeight)
			plotHeight = maxHeight;
		plotSize = new Dimension(plotWidth, plotHeight);
	}

	/**
	 * Stores the limited value in scaleFactor and writes it back, so 250 becomes 100.
	 * SpinnerNumberModel notifies listeners only when the value actually changes, so the re-entry
	 * this causes through valueSpinnerStateChanged stops after one pass.
	 */
	final void clampSpinnerValue()
	{
		// 入力値を 0.01～100 に制限する
		double raw = ((Double)valueSpinner.getValue()).doubleValue();
		double clamped = Math.min(raw, 100d);
		scaleFactor = Math.max(clamped, 0.01d);
		valueSpinner.setValue(scaleFactor);
	}

	// 画素座標から Mach 値へ変換
	double pixelToX(int px)
	{
		// Inverse of toPixelX without rounding: with xScale 200, column 220 gives Mach 1.0.
		return px / xScale - xOffset;
	}

	// 画素座標から係数値へ変換
	double pixelToY(int py)
	{
		// Inverse of toPixelY, where the sign flip undoes the negation: with yScale 500 and
		// yOffset -0.7, row 350 gives 0.0.
		return -py / yScale - yOffset;
	}

	/**
	 * Commits the edited curve by copying every slot of both arrays into the shared
	 * DKS2000.calcResult, then disables the button so that closing no longer warns. The target
	 * arrays must have at least as many slots as curveData's.
	 */
	void applyButtonActionPerformed(ActionEvent event)
	{
		System.arraycopy(curveData.dragCoefficients, 0, DKS2000.calcResult.dragCoefficients, 0, curveData.dragCoefficients.length);
		System.arraycopy(curveData.machNumbers, 0, DKS2000.calcResult.machNumbers, 0, curveData.machNumbers.length);
		applyButton.setEnabled(false);
	}

	/**
	 * With uncommitted edits it asks first, and only 閉じない (index 1) cancels; closing the prompt
	 * counts as closing. On every closing path, the current control values and CSV path go back to
	 * DKS2000.calcSettings, unapplied curve edits are dropped, and the frame is disposed.
	 */
	void closeButtonActionPerformed(ActionEvent event)
	{
		if(applyButton.isEnabled())
		{
			Object options[] = {
				"閉じる", "閉じない"
			};
			if(JOptionPane.showOptionDialog(this, "確定ボタンが押されていません。\n閉じると、ドラッグ曲線への変更は廃棄されます。\n閉じますか？", "ドラッグファンクション図 ", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]) == 1)
				return;
		}
		DKS2000.calcSettings.cdfEffectiveArea = (Double)valueSpinner.getValue();
		DKS2000.calcSettings.cdfInitializeBCUnit = String.valueOf(modelCombo.getSelectedItem());
		DKS2000.calcSettings.customDragFunctionModifyMethod = String.valueOf(interpCombo.getSelectedItem());
		DKS2000.calcSettings.customDragFunctionVUnit = String.valueOf(unitCombo.getSelectedItem());
		DKS2000.calcSettings.cdfSliderValue = rangeSlider.getValue();
		DKS2000.calcSettings.csvCdfFilePathName = settings.csvCdfFilePathName;
		curvePane.resetEditState();
		dispose();
	}

	/**
	 * The chooser starts at the last CSV path from settings. After a good load, the new curve
	 * becomes the reference and apply is enabled. The plot is redrawn and all 102 coefficients are
	 * copied into curvePane.savedValues whether or not the load succeeded.
	 */
	void loadButtonActionPerformed(ActionEvent event)
	{
		csvPath = settings.csvCdfFilePathName;
		if(chooseCsvFile("読み込むドラッグファンクション係数列のCSVファイル名指定", null, "読み込み"))
		{
			if(loadCsv())
			{
				captureReference();
				curvePane.resetEditState();
				applyButton.setEnabled(true);
			}
			redrawPlot();
			System.arraycopy(curveData.dragCoefficients, 0, curvePane.savedValues, 0, 102);
		}
	}

	void exportButtonActionPerformed(ActionEvent event)
	{
		// Exports points 0 through the last valid index, so the terminator is left out.
		saveCsv(findLastValid(curveData.dragCoefficients), curveData.machNumbers, curveData.dragCoefficients, this);
	}

	void valueSpinnerStateChanged(ChangeEvent event)
	{
		clampSpinnerValue();
	}

	/**
	 * Replaces the curve with the selected standard model. It copies that model's table row up to
	 * the row's first non-positive coefficient and loads it into the solver. It then resamples 101
	 * points from Mach 0 to 5 through the solver and makes the result the new reference.
	 */
	void resetButtonActionPerformed(ActionEvent event)
	{
		int selectedIndex = modelCombo.getSelectedIndex();
		DragTables table = solver.tables;
		// 選択したモデルの係数列と Mach 列を取り出す
		double[][] modelData = new double[3][220];
		int last = 0;
		// For example, a row with 79 positive coefficients leaves last at 78, which is incremented
		// to 79 and becomes count; slot 79 gets the terminator, and 80 values are copied.
		for(int i = 0; table.coefficients[selectedIndex][i] > 0.0; i++)
		{
			modelData[0][i] = table.coefficients[selectedIndex][i];
			modelData[1][i] = table.machs[selectedIndex][i];
			last = Math.max(last, i);
		}
		last++;
		modelData[2][0] = last;
		modelData[0][last] = 0.0;
		modelData[1][last] = 0.0;
		int count = (int)modelData[2][0];
		System.arraycopy(modelData[0], 0, curveData.dragCoefficients, 0, count + 1);
		System.arraycopy(modelData[1], 0, curveData.machNumbers, 0, count + 1);
		// The raw model is handed to the solver's tables before the resampling loop queries
		// solver.machDragCoefficient.
		solver.tables.setCurve(curveData.dragCoefficients, curveData.machNumbers, count);
		double first = curveData.dragCoefficients[0];
		// Mach 0～5 を 0.05 刻みで再サンプリング
		for(int i = 0; i < 101; i++)
		{
			// The Mach step is 0.05, so i = 20 gives 1.0 and i = 100 gives 5.0. At i = 0 the Mach
			// value is raised to 1e-7, as in loadCsv, and its coefficient is the model's first
			// value rather than a solver result.
			double mach = Math.max(i * 5.0 / 100.0, 0.0000001);
			curveData.machNumbers[i] = mach;
			if(i == 0)
				curveData.dragCoefficients[i] = first;
			else
				curveData.dragCoefficients[i] = solver.machDragCoefficient(mach, 8);
		}
		// The tables are then switched to the 101 resampled points, and those points become the
		// reference.
		solver.tables.setCurve(curveData.dragCoefficients, curveData.machNumbers, 101);
		captureReference();
		redrawPlot();
		applyButton.setEnabled(true);
		curvePane.resetEditState();
	}

}
