/*
 * Runs a Swing window that calibrates a target photo. Dragging a dimension line of known real
 * length fixes the world length per photo pixel, and dragging a cross marker, or typing numbers,
 * fixes the aim point and the photo height. initialize must run before anything else: it copies
 * the incoming settings into a working pair and a saved pair, builds the controls, loads the photo
 * into a square padded image and selects it. A PlotCanvas shows the photo under two TargetCanvas
 * layers, one for grids and one for the line or marker. All drawing shares the world-to-pixel
 * mapping that recomputeMapping keeps in scaleX, offsetX, scaleY and offsetY.
 */
package zendetro.ballistics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.SoftBevelBorder;

import zendetro.chart.model.PointD;
import zendetro.chart.model.Quad;
import zendetro.chart.model.Segment;

/**
 * 標的寸法指定図ウインドウ<br>
 * 標的写真の寸法線と照準点を指定し、その値をメイン画面へ反映する
 */
public final class CalibrationFrame extends JFrame {

	// 現在のキャンバスサイズ
	Dimension imageSize = null;
	/**
	 * Both are set to canvasSize after the layout is packed, so the drawing area is square;
	 * imageSize holds the same pair for sizing the layers.
	 */
	private int canvasWidth = 0;
	private int canvasHeight = 0;

	// 論理座標からピクセル座標への変換係数
	double scaleX = 0.0;
	/**
	 * scaleY comes out negative because recomputeMapping divides by viewMin.y minus viewMax.y, so
	 * a larger world y gives a smaller pixel row and the top edge shows viewMax.y. offsetX and
	 * offsetY are the pixel position of world zero.
	 */
	double scaleY = 0.0;
	double offsetY = 0.0;
	double offsetX = 0.0;

	// 表示中の標的画像のパス
	private String imagePath = "";

	/**
	 * 作業用の計算引数
	 */
	CalcResult currentSettings = null;

	/**
	 * 作業用の表示用パラメータセット
	 */
	CalcSettings currentDocument = null;

	/**
	 * メインへ反映する計算引数
	 */
	CalcResult savedSettings = null;

	/**
	 * メインへ反映する表示用パラメータセット
	 */
	CalcSettings savedDocument = null;

	/**
	 * Only the instance methods syncInputField and applyInputField are called through this object;
	 * the other conversions use UnitConverter's static methods.
	 */
	final UnitConverter unitConverter = new UnitConverter();

	/**
	 * panOrigin holds the last centred or grabbed endpoint, the base for dragDelta. All three points
	 * are reset to (0, 0) in initialize.
	 */
	PointD dragOrigin = null;
	PointD pressOrigin = null;
	PointD panOrigin = null;
	/**
	 * 端点ドラッグ時のポインタと端点のずれ
	 */
	PointD dragDelta = null;

	/**
	 * 画像データコレクション
	 */
	public ShotAggregateData history = null;

	/**
	 * コレクションの描画対象のインデックス
	 */
	int selectedIndex = -1;

	/**
	 * ルーラーの色
	 */
	Color lineColor;

	/**
	 * 表示モード (3: 写真寸法指定, 4: 照準点指定, 6: 数値直接指定)
	 */
	int trackInput;

	/**
	 * 視野角のデフォルト値
	 */
	private final double VIEW_DEGREE;

	/**
	 * 数値直接指定の値が変更されたか
	 */
	boolean hasModifiedValue;

	// 画像を正方形に収めたときの余白と中心位置
	private double portraitMarginX;
	/**
	 * portraitMarginX is the world width of the padding on each side of a tall photo,
	 * landscapeMarginY the padding above and below a wide one, and imageCenterOffset half the
	 * square's world width. updateMargins sets all three; toDisplayPoint and toWorldPoint read
	 * them.
	 */
	private double landscapeMarginY;
	private double imageCenterOffset;

	/**
	 * 寸法線の強調表示する端点 (-1 はなし)
	 */
	int activeEndpoint;

	/**
	 * Stays false while initialize fills the form, so the combo listeners that test it ignore the
	 * selections made by setSelectedItem during setup.
	 */
	boolean initialized;

	/**
	 * Set by showPopup and read by hidePopup, so a help popup opened on mouse press can be closed
	 * on release.
	 */
	private SingleItemPopupMenu popupMenu;
	private Component popupSource;
	private HelpTexts messages;

	/**
	 * undo 記録
	 */
	Stack undoStack;

	/**
	 * 直前に中心表示した端点
	 */
	private PointD anchorPoint;

	private JFileChooser fileChooser;

	/**
	 * overlayLayer draws the dimension line or aim marker and gridLayer the grids; graphPanel
	 * holds the photo. They sit in layeredPane at indexes 0, 1 and 2, and in Swing index 0 is
	 * painted last, so it is on top.
	 */
	TargetCanvas overlayLayer;
	private TargetCanvas gridLayer;
	PlotCanvas graphPanel;

	// 表示範囲
	PointD viewMin;
	/**
	 * viewMin and viewMax are opposite corners of the visible world square and viewAnchor its
	 * centre. updateViewBounds rebuilds the corners around the anchor, while translateView and
	 * setZoom move all three together so they stay consistent.
	 */
	PointD viewMax;
	PointD viewAnchor;

	/**
	 * 100 times tan(ratioDegree) is the view limit. rescaleLine sets ratioDegree to atan(halfSize
	 * / 100), so viewLimit returns halfSize, half the square photo's world width. relativeRatio
	 * takes the place of 100 in updateViewBounds: 100 shows the full limit, 50 shows half of it.
	 */
	double ratioDegree;
	double relativeRatio;

	// 標的画像線図の表示域サイズ
	private static int canvasSize;

	// 照準線の長さ
	private double viewExtent;

	/**
	 * Line counts for gridTypeCombo indexes 1 and 2; drawGridLines draws that many lines in each
	 * direction.
	 */
	private static final int GRID3_DIVISION = 3;
	private static final int GRID5_DIVISION = 5;

	private JButton applyToMainButton;
	private JButton resetButton;
	JButton applyButton;
	private JButton readValuesButton;
	private JButton helpButton;
	private JButton gridHelpButton;
	private JButton closeButton;
	JButton applySettingsButton;
	JButton confirmButton;
	JCheckBox unitConvertCheckBox;
	JComboBox gridTypeCombo;
	JComboBox lengthUnitCombo;
	JComboBox gridUnitCombo;
	JComboBox widthUnitCombo;
	JComboBox xUnitCombo;
	JComboBox yUnitCombo;
	private JLabel heightLabel;
	private JLabel dimensionLabel;
	private JLabel lineColorLabel;
	JLabel colorSwatchLabel;
	private JLabel centerXLabel;
	private JLabel centerYLabel;
	private JLabel gridSpacingLabel;
	private JLabel gridTypeLabel;
	private JLabel opacityLabel;
	JLabel undoLabel;
	private JLayeredPane layeredPane;
	private JPanel mainPanel;
	private JPanel otherSettingsPanel;
	private JPanel sidePanel;
	private JPanel dimensionPanel;
	JRadioButton referenceRadio;
	JRadioButton numericRadio;
	JRadioButton photoRadio;
	private JTabbedPane settingsTabs;
	JTextField lengthField;
	JTextField gridSpacingField;
	JTextField xValueField;
	JTextField opacityField;
	JTextField yValueField;
	JTextField zValueField;

	/**
	 * GUIダイアログウインドウコンストラクタ
	 */
	public CalibrationFrame() {
		Color defaultColor = Color.RED;
		Color referenceColor = Color.BLUE;
		lineColor = Color.RED;
		trackInput = 0;
		// tan(atan(0.015)) times 100 is 1.5, which is half of the 3.0-unit square that loadImage
		// sets up through offsetX = 3.0 / width, so the first view exactly covers a freshly loaded
		// photo.
		VIEW_DEGREE = Math.atan(0.015);
		activeEndpoint = -1;
		initialized = false;
		popupMenu = null;
		popupSource = null;
		messages = null;
		anchorPoint = new PointD();
		fileChooser = null;
		// Replaced by the photo's world width in updateDisplay and rescaleLine;
		// drawCoordinateOverlay uses it as the half-length of the cross lines.
		viewExtent = 8.0;
	}

	/**
	 * 標的寸法指定図の初期化処理
	 * 与えられた設定引数から画面を組み立て、標的画像を読み込んで表示する
	 */
	public final void initialize(CalcSettings settings, CalcResult result) {
		// Each input is copied twice. The current pair is edited by the controls. The saved pair
		// only receives the fields that storeSettings and applySettingsActionPerformed copy
		// across, and it is what DKS2000.applySettings is given.
		currentDocument = new CalcSettings(true);
		currentDocument.copyFrom(settings);

		currentSettings = new CalcResult(true);
		currentSettings.copyFrom(result);

		savedDocument = new CalcSettings(true);
		savedDocument.copyFrom(settings);

		savedSettings = new CalcResult(true);
		savedSettings.copyFrom(result);

		// Kept false until setup ends so that the item listeners guarded by it do not react while
		// the combos are being filled.
		initialized = false;

		imageSize = null;
		canvasWidth = 0;
		canvasHeight = 0;

		scaleX = 0.0;
		scaleY = 0.0;
		offsetY = 0.0;
		offsetX = 0.0;

		// history.shots and undoStack are parallel lists: entry i of undoStack is the
		// CalibrationUndoHistory for shot i, and every lookup indexes both with selectedIndex.
		history = new ShotAggregateData();
		selectedIndex = -1;
		undoStack = new Stack<>();

		// A square of plus and minus 1.5 around the origin matches VIEW_DEGREE with relativeRatio
		// 100, the view that updateViewBounds would produce.
		viewMin = new PointD(-1.5, -1.5);
		viewMax = new PointD(1.5, 1.5);
		viewAnchor = new PointD(0.0, 0.0);
		dragOrigin = new PointD(0.0, 0.0);
		panOrigin = new PointD(0.0, 0.0);
		pressOrigin = new PointD(0.0, 0.0);
		dragDelta = new PointD(0.0, 0.0);
		ratioDegree = VIEW_DEGREE;
		relativeRatio = 100.0;
		recomputeMapping();
		canvasSize = 600;
		activeEndpoint = -1;
		messages = new HelpTexts();

		// When initialize runs again on the same frame, the previous photo panel and main panel
		// are taken out first, so the new components below do not stack on the old ones.
		if (graphPanel != null) {
			graphPanel.clearAlpha();
			graphPanel.removeAll();
			remove(graphPanel);
			graphPanel = null;
		}

		if (mainPanel != null) {
			mainPanel.removeAll();
			remove(mainPanel);
		}

		mainPanel = new JPanel();
		sidePanel = new JPanel();
		closeButton = new JButton();
		settingsTabs = new JTabbedPane();
		dimensionPanel = new JPanel();
		photoRadio = new JRadioButton();
		referenceRadio = new JRadioButton();
		dimensionLabel = new JLabel();
		lengthField = new JTextField();
		helpButton = new JButton();
		yValueField = new JTextField();
		zValueField = new JTextField();
		xValueField = new JTextField();
		widthUnitCombo = new JComboBox<>();
		xUnitCombo = new JComboBox<>();
		yUnitCombo = new JComboBox<>();
		lengthUnitCombo = new JComboBox<>();
		applyButton = new JButton();
		numericRadio = new JRadioButton();
		heightLabel = new JLabel();
		centerXLabel = new JLabel();
		centerYLabel = new JLabel();
		readValuesButton = new JButton();
		confirmButton = new JButton();
		otherSettingsPanel = new JPanel();
		gridSpacingLabel = new JLabel();
		gridSpacingField = new JTextField();
		applySettingsButton = new JButton();
		lineColorLabel = new JLabel();
		colorSwatchLabel = new JLabel();
		gridHelpButton = new JButton();
		gridTypeLabel = new JLabel();
		gridTypeCombo = new JComboBox<>();
		resetButton = new JButton();
		opacityLabel = new JLabel();
		opacityField = new JTextField();
		gridUnitCombo = new JComboBox<>();
		unitConvertCheckBox = new JCheckBox();
		applyToMainButton = new JButton();
		undoLabel = new JLabel();
		layeredPane = new JLayeredPane();

		// ======== this ========
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// The frame keeps its packed size. Values reach the main screen in the shown code only
		// through closeButton and applyToMainButton, both of which call validateAndApply first.
		setResizable(false);

		// ======== mainPanel ========
		{
			mainPanel.setMaximumSize(new Dimension(935, 660));
			mainPanel.setPreferredSize(new Dimension(935, 660));
		}

		// ======== sidePanel ========
		{
			sidePanel.setPreferredSize(new Dimension(252, 603));

			// ---- closeButton ----
			closeButton.setText("閉じる");
			closeButton.addActionListener(new CloseActionListener(this));

			// ======== settingsTabs ========
			{
				settingsTabs.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
				settingsTabs.addMouseListener(new SettingsTabsMouseListener(this));

				// ======== dimensionPanel ========
				{

					// ---- photoRadio ----
					photoRadio.setText("写真寸法指定");
					photoRadio.setMaximumSize(null);
					photoRadio.setMinimumSize(null);
					photoRadio.addActionListener(new PhotoModeActionListener(this));

					// ---- referenceRadio ----
					referenceRadio.setText("照準点指定");
					referenceRadio.setMaximumSize(null);
					referenceRadio.setMinimumSize(null);
					referenceRadio.addActionListener(new ReferenceModeActionListener(this));

					// ---- dimensionLabel ----
					dimensionLabel.setText("寸法");
					dimensionLabel.addMouseListener(new DimensionLabelMouseListener(this));

					// ---- lengthField ----
					lengthField.setText("jTextField5");
					lengthField.addFocusListener(new FirstFieldFocusListener(this));
					lengthField.addMouseListener(new FirstFieldMouseListener(this));

					// ---- helpButton ----
					helpButton.setText("説明");
					helpButton.addActionListener(new HelpActionListener(this));

					// ---- yValueField ----
					yValueField.setText("jTextField1");
					yValueField.addFocusListener(new SecondFieldFocusListener(this));
					yValueField.addMouseListener(new SecondFieldMouseListener(this));

					// ---- zValueField ----
					zValueField.setText("jTextField2");
					zValueField.addFocusListener(new ThirdFieldFocusListener(this));
					zValueField.addMouseListener(new ThirdFieldMouseListener(this));

					// ---- xValueField ----
					xValueField.setText("jTextField3");
					xValueField.addFocusListener(new HeightFieldFocusListener(this));
					xValueField.addMouseListener(new HeightFieldMouseListener(this));

					// ---- widthUnitCombo ----
					widthUnitCombo.setModel(new DefaultComboBoxModel<>(new String[] {
						"inch",
						"feet",
						"mm",
						"cm",
						"m",
						"yard"
					}));
					widthUnitCombo.addItemListener(new WidthUnitItemListener(this));

					// ---- xUnitCombo ----
					xUnitCombo.setModel(new DefaultComboBoxModel<>(new String[] {
						"inch",
						"feet",
						"mm",
						"cm",
						"m",
						"yard"
					}));
					xUnitCombo.addItemListener(new XUnitItemListener(this));

					// ---- yUnitCombo ----
					yUnitCombo.setModel(new DefaultComboBoxModel<>(new String[] {
						"inch",
						"feet",
						"mm",
						"cm",
						"m",
						"yard"
					}));
					yUnitCombo.addItemListener(new YUnitItemListener(this));

					// ---- lengthUnitCombo ----
					lengthUnitCombo.setModel(new DefaultComboBoxModel<>(new String[] {
						"inch",
						"feet",
						"mm",
						"cm",
						"m",
						"yard"
					}));
					lengthUnitCombo.addItemListener(new LengthUnitItemListener(this));

					// ---- applyButton ----
					applyButton.setText("確定");
					applyButton.addActionListener(new ApplyActionListener(this));

					// ---- numericRadio ----
					numericRadio.setText("数値直接指定");
					numericRadio.addActionListener(new NumericModeActionListener(this));

					// ---- heightLabel ----
					heightLabel.setText("画像の縦幅");
					heightLabel.addMouseListener(new HeightLabelMouseListener(this));

					// ---- centerXLabel ----
					centerXLabel.setText("中心位置 X座標");
					centerXLabel.addMouseListener(new CenterXLabelMouseListener(this));

					// ---- centerYLabel ----
					centerYLabel.setText("中心位置 Y座標");
					centerYLabel.addMouseListener(new CenterYLabelMouseListener(this));

					// ---- readValuesButton ----
					readValuesButton.setText("画面の値を取得");
					readValuesButton.addActionListener(new ReadValuesActionListener(this));

					// ---- confirmButton ----
					confirmButton.setText("確定");
					confirmButton.addActionListener(new ConfirmActionListener(this));

					// The dimension tab stacks the photo-length row, the aim-point radio, the
					// numeric row and the three value fields with their unit combos; linkSize
					// gives the four text fields and the four unit combos equal sizes.
					GroupLayout dimensionPanelLayout = new GroupLayout(dimensionPanel);
					dimensionPanel.setLayout(dimensionPanelLayout);
					dimensionPanelLayout.setHorizontalGroup(
						dimensionPanelLayout.createParallelGroup()
							.addGroup(dimensionPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(dimensionPanelLayout.createParallelGroup()
									.addGroup(GroupLayout.Alignment.TRAILING, dimensionPanelLayout.createSequentialGroup()
										.addComponent(numericRadio)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 51, Short.MAX_VALUE)
										.addComponent(readValuesButton))
									.addGroup(dimensionPanelLayout.createSequentialGroup()
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 108, Short.MAX_VALUE)
										.addComponent(dimensionLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lengthField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lengthUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGroup(GroupLayout.Alignment.TRAILING, dimensionPanelLayout.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addGroup(dimensionPanelLayout.createParallelGroup()
											.addComponent(helpButton, GroupLayout.Alignment.TRAILING)
											.addComponent(applyButton, GroupLayout.Alignment.TRAILING)
											.addGroup(GroupLayout.Alignment.TRAILING, dimensionPanelLayout.createSequentialGroup()
												.addGroup(dimensionPanelLayout.createParallelGroup()
													.addComponent(heightLabel, GroupLayout.Alignment.TRAILING)
													.addComponent(centerXLabel, GroupLayout.Alignment.TRAILING)
													.addComponent(centerYLabel, GroupLayout.Alignment.TRAILING))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(dimensionPanelLayout.createParallelGroup()
													.addComponent(xValueField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
													.addComponent(yValueField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
													.addComponent(zValueField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(dimensionPanelLayout.createParallelGroup()
													.addComponent(yUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
													.addComponent(xUnitCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
													.addComponent(widthUnitCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
											.addComponent(confirmButton, GroupLayout.Alignment.TRAILING)))
									.addGroup(dimensionPanelLayout.createSequentialGroup()
										.addGroup(dimensionPanelLayout.createParallelGroup()
											.addComponent(referenceRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(photoRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGap(0, 0, Short.MAX_VALUE)))
								.addContainerGap())
					);
					dimensionPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {referenceRadio, photoRadio});
					dimensionPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lengthField, xValueField, yValueField, zValueField});
					dimensionPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lengthUnitCombo, widthUnitCombo, xUnitCombo, yUnitCombo});
					dimensionPanelLayout.setVerticalGroup(
						dimensionPanelLayout.createParallelGroup()
							.addGroup(dimensionPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(photoRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(dimensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(dimensionLabel)
									.addComponent(lengthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(lengthUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(confirmButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(referenceRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addGroup(dimensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(numericRadio)
									.addComponent(readValuesButton))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(dimensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(xValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(widthUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(heightLabel))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(dimensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(yValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(xUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(centerXLabel))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(dimensionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(zValueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(yUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(centerYLabel))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(applyButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 217, Short.MAX_VALUE)
								.addComponent(helpButton)
								.addContainerGap())
					);
					dimensionPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {referenceRadio, photoRadio});
					dimensionPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {lengthField, xValueField, yValueField, zValueField});
					dimensionPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {lengthUnitCombo, widthUnitCombo, xUnitCombo, yUnitCombo});
				}
				settingsTabs.addTab("寸法の指定", dimensionPanel);

				// ======== otherSettingsPanel ========
				{

					// ---- gridSpacingLabel ----
					gridSpacingLabel.setText("グリッド間隔");
					gridSpacingLabel.addMouseListener(new GridSpacingLabelMouseListener(this));

					// ---- gridSpacingField ----
					gridSpacingField.setText("100");
					gridSpacingField.setPreferredSize(new Dimension(70, 19));
					gridSpacingField.addFocusListener(new GridSpacingFieldFocusListener(this));
					gridSpacingField.addMouseListener(new GridSpacingFieldMouseListener(this));

					// ---- applySettingsButton ----
					applySettingsButton.setText("確定");
					applySettingsButton.addActionListener(new ApplySettingsActionListener(this));

					// ---- lineColorLabel ----
					lineColorLabel.setText("ルーラー色");
					lineColorLabel.addMouseListener(new LineColorLabelMouseListener(this));

					// ---- colorSwatchLabel ----
					colorSwatchLabel.setFont(new Font("MS UI Gothic", Font.PLAIN, 24));
					colorSwatchLabel.setText("＋");
					colorSwatchLabel.addMouseListener(new ColorSwatchMouseListener(this));

					// ---- gridHelpButton ----
					gridHelpButton.setText("説明");
					gridHelpButton.addActionListener(new GridHelpActionListener(this));

					// ---- gridTypeLabel ----
					gridTypeLabel.setText("寸法グリッド");
					gridTypeLabel.addMouseListener(new GridTypeLabelMouseListener(this));

					// ---- gridTypeCombo ----
					gridTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
						"なし",
						"3本固定",
						"5本固定",
						"可変"
					}));
					gridTypeCombo.addItemListener(new GridTypeItemListener(this));

					// ---- resetButton ----
					resetButton.setText("出荷値にリセット");
					resetButton.addActionListener(new ResetActionListener(this));

					// ---- opacityLabel ----
					opacityLabel.setText("写真透明度");
					opacityLabel.addMouseListener(new OpacityLabelMouseListener(this));

					// ---- opacityField ----
					opacityField.setText("jTextField1");
					opacityField.addFocusListener(new OpacityFieldFocusListener(this));
					opacityField.addMouseListener(new OpacityFieldMouseListener(this));

					// ---- gridUnitCombo ----
					gridUnitCombo.setModel(new DefaultComboBoxModel<>(new String[] {
						"inch",
						"feet",
						"mm",
						"cm",
						"m",
						"yard"
					}));
					gridUnitCombo.addItemListener(new GridUnitItemListener(this));

					// The settings tab lists opacity, grid spacing with its unit, ruler colour and
					// grid type, then the reset, apply and help buttons.
					GroupLayout otherSettingsPanelLayout = new GroupLayout(otherSettingsPanel);
					otherSettingsPanel.setLayout(otherSettingsPanelLayout);
					otherSettingsPanelLayout.setHorizontalGroup(
						otherSettingsPanelLayout.createParallelGroup()
							.addGroup(otherSettingsPanelLayout.createSequentialGroup()
								.addGroup(otherSettingsPanelLayout.createParallelGroup()
									.addGroup(otherSettingsPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addGroup(otherSettingsPanelLayout.createParallelGroup()
											.addComponent(opacityLabel)
											.addComponent(gridSpacingLabel)
											.addComponent(lineColorLabel)
											.addComponent(gridTypeLabel))
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(otherSettingsPanelLayout.createParallelGroup()
											.addComponent(colorSwatchLabel)
											.addComponent(gridTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addGroup(otherSettingsPanelLayout.createSequentialGroup()
												.addComponent(gridSpacingField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(gridUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addComponent(opacityField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
										.addGap(0, 61, Short.MAX_VALUE))
									.addGroup(GroupLayout.Alignment.TRAILING, otherSettingsPanelLayout.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addGroup(otherSettingsPanelLayout.createParallelGroup()
											.addComponent(gridHelpButton, GroupLayout.Alignment.TRAILING)
											.addComponent(resetButton, GroupLayout.Alignment.TRAILING)
											.addComponent(applySettingsButton, GroupLayout.Alignment.TRAILING))))
								.addContainerGap())
					);
					otherSettingsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {gridSpacingField, opacityField});
					otherSettingsPanelLayout.setVerticalGroup(
						otherSettingsPanelLayout.createParallelGroup()
							.addGroup(otherSettingsPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(otherSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(opacityLabel)
									.addComponent(opacityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(18, 18, 18)
								.addGroup(otherSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(gridSpacingLabel)
									.addComponent(gridSpacingField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(gridUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(18, 18, 18)
								.addGroup(otherSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
									.addComponent(lineColorLabel)
									.addComponent(colorSwatchLabel))
								.addGap(18, 18, 18)
								.addGroup(otherSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
									.addComponent(gridTypeLabel)
									.addComponent(gridTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(18, 18, 18)
								.addComponent(resetButton)
								.addGap(18, 18, 18)
								.addComponent(applySettingsButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 240, Short.MAX_VALUE)
								.addComponent(gridHelpButton)
								.addContainerGap())
					);
					otherSettingsPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {gridSpacingField, opacityField});
				}
				settingsTabs.addTab("その他設定", otherSettingsPanel);
			}

			// ---- unitConvertCheckBox ----
			unitConvertCheckBox.setText("単位変換");
			unitConvertCheckBox.addActionListener(new UnitConvertActionListener(this));

			// ---- applyToMainButton ----
			applyToMainButton.setText("値をメインに反映");
			applyToMainButton.addActionListener(new ApplyToMainActionListener(this));

			// ---- undoLabel ----
			undoLabel.setText(" Ctrl+Z ");
			undoLabel.setBorder(BorderFactory.createEtchedBorder());
			undoLabel.addMouseListener(new UndoLabelMouseListener(this));

			GroupLayout sidePanelLayout = new GroupLayout(sidePanel);
			sidePanel.setLayout(sidePanelLayout);
			sidePanelLayout.setHorizontalGroup(
				sidePanelLayout.createParallelGroup()
					.addGroup(sidePanelLayout.createSequentialGroup()
						.addGroup(sidePanelLayout.createParallelGroup()
							.addGroup(sidePanelLayout.createSequentialGroup()
								.addGap(1, 1, 1)
								.addGroup(sidePanelLayout.createParallelGroup()
									.addComponent(closeButton, GroupLayout.Alignment.TRAILING)
									.addComponent(settingsTabs, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE))
								.addGap(0, 0, Short.MAX_VALUE))
							.addGroup(sidePanelLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(unitConvertCheckBox)
								.addGap(18, 18, 18)
								.addComponent(undoLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(applyToMainButton)))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			);
			sidePanelLayout.setVerticalGroup(
				sidePanelLayout.createParallelGroup()
					.addGroup(sidePanelLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(closeButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(settingsTabs)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(sidePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addComponent(unitConvertCheckBox)
							.addComponent(applyToMainButton)
							.addComponent(undoLabel))
						.addContainerGap())
			);
		}

		// ======== layeredPane ========
		{
			layeredPane.setBackground(new Color(255, 255, 255));
			layeredPane.setForeground(new Color(255, 255, 255));
			layeredPane.setOpaque(true);

			// A fixed 600 by 600 gap reserves room for the square canvas; the layers themselves
			// are positioned with setBounds, not by this layout.
			GroupLayout layeredPaneLayout = new GroupLayout(layeredPane);
			layeredPane.setLayout(layeredPaneLayout);
			layeredPaneLayout.setHorizontalGroup(
				layeredPaneLayout.createParallelGroup()
					.addGap(0, 600, Short.MAX_VALUE)
			);
			layeredPaneLayout.setVerticalGroup(
				layeredPaneLayout.createParallelGroup()
					.addGap(0, 600, Short.MAX_VALUE)
			);
		}

		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
			mainPanelLayout.createParallelGroup()
				.addGroup(mainPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(layeredPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(20, 20, 20)
					.addComponent(sidePanel, GroupLayout.DEFAULT_SIZE, 303, Short.MAX_VALUE))
		);
		mainPanelLayout.setVerticalGroup(
			mainPanelLayout.createParallelGroup()
				.addGroup(mainPanelLayout.createSequentialGroup()
					.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(sidePanel, GroupLayout.PREFERRED_SIZE, 610, GroupLayout.PREFERRED_SIZE)
						.addComponent(layeredPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(0, 50, Short.MAX_VALUE))
		);

		GroupLayout contentPaneLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(contentPaneLayout);
		contentPaneLayout.setHorizontalGroup(
			contentPaneLayout.createParallelGroup()
				.addGroup(GroupLayout.Alignment.TRAILING, contentPaneLayout.createSequentialGroup()
					.addGap(0, 0, 0)
					.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, 0))
		);
		contentPaneLayout.setVerticalGroup(
			contentPaneLayout.createParallelGroup()
				.addGroup(contentPaneLayout.createSequentialGroup()
					.addGap(0, 0, Short.MAX_VALUE)
					.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE))
		);
		pack();

		// Set dimensions
		canvasWidth = canvasSize;
		// The canvas is square, so its height copies the width.
		canvasHeight = canvasWidth;
		imageSize = new Dimension(canvasWidth, canvasHeight);

		// 描画レイヤーの配置
		overlayLayer = new TargetCanvas(this, true, rootPane);
		// The overlay gets the black border and index 0, so it sits on top of gridLayer, which is
		// added at index 1.
		overlayLayer.setSize(imageSize);
		overlayLayer.setBounds(0, 0, imageSize.width, imageSize.height);
		overlayLayer.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		overlayLayer.setOpaque(false);
		layeredPane.add(overlayLayer, 0);
		gridLayer = new TargetCanvas(this, false, rootPane);
		gridLayer.setSize(imageSize);
		gridLayer.setBounds(0, 0, imageSize.width, imageSize.height);
		gridLayer.setOpaque(false);
		layeredPane.add(gridLayer, 1);

		// The main panel is widened and heightened to hold both the square canvas and the side
		// panel, then packed again so the frame adopts the new size.
		Dimension dimension = mainPanel.getSize();
		dimension.height = Math.max(imageSize.height, sidePanel.getHeight());
		dimension.width = Math.max(dimension.width, imageSize.width + sidePanel.getWidth());

		mainPanel.setPreferredSize(dimension);
		mainPanel.revalidate();
		revalidate();
		pack();

		imagePath = currentDocument.imagePath;
		photoRadio.setSelected(true);
		referenceRadio.setSelected(false);
		setReferenceEnabled(false);

		// Defaults shown before any photo exists: length 0.0, grid spacing 100.0, unit index 2
		// ("mm" in the unit list), no grid and every mode control disabled.
		lengthField.setText(String.format("%3.1f", 0.0));
		gridSpacingField.setText(String.format("%3.1f", 100.0));
		gridUnitCombo.setSelectedIndex(2);
		updateColorLabel();
		gridTypeCombo.setSelectedIndex(0);
		setGridControlsEnabled(false);
		setModeControlsEnabled(false);
		setLengthControlsEnabled(false);
		applySettingsButton.setEnabled(false);
		xValueField.setText(currentDocument.targetImageSize);
		yValueField.setText(currentDocument.targetImageXpos);
		zValueField.setText(currentDocument.targetImageYpos);
		opacityField.setText(currentDocument.targetImageTransparency);
		lengthUnitCombo.setSelectedItem(currentDocument.targetImageSizeUnit);
		widthUnitCombo.setSelectedItem(currentDocument.targetImageSizeUnit);
		xUnitCombo.setSelectedItem(currentDocument.targetImageXposUnit);
		yUnitCombo.setSelectedItem(currentDocument.targetImageYposUnit);
		confirmButton.setEnabled(false);
		unitConvertCheckBox.setSelected(currentDocument.unitConvert);
		setDimensionControlsEnabled(false);
		// history is still empty here, so resetView and updateDisplay create graphPanel and show
		// the placeholder grid. graphPanel must exist before loadSelected and rescaleLine, which
		// call it.
		refreshView(true);

		imagePath = currentDocument.targetImageFilePathName;
		TargetData record = new TargetData();

		// loadImage may open a file chooser. It returns false when the user cancels or the image
		// cannot be read, and then the frame is disposed below.
		boolean hasData = loadImage(record);

		if (hasData) {
			if (selectedIndex > 0) {
				selectedIndex = 0;
			}
			xValueField.setText(currentDocument.targetImageSize);
			widthUnitCombo.setSelectedItem(currentDocument.targetImageSizeUnit);
			yValueField.setText(currentDocument.targetImageXpos);
			xUnitCombo.setSelectedItem(currentDocument.targetImageXposUnit);
			zValueField.setText(currentDocument.targetImageYpos);
			yUnitCombo.setSelectedItem(currentDocument.targetImageYposUnit);
			// Stored text goes through parseOrDefault, so non-numeric text becomes "0"; the unit
			// name is appended and the result parsed again into base units.
			String parsed = parseOrDefault(currentDocument.targetImageSize, "0");
			currentSettings.targetSize = UnitConverter.parseToBaseUnits(parsed + currentDocument.targetImageSizeUnit, currentDocument.targetImageSizeUnit);
			parsed = parseOrDefault(currentDocument.targetImageXpos, "0");
			currentSettings.targetX = UnitConverter.parseToBaseUnits(parsed + currentDocument.targetImageXposUnit, currentDocument.targetImageXposUnit);
			parsed = parseOrDefault(currentDocument.targetImageYpos, "0");
			currentSettings.targetY = UnitConverter.parseToBaseUnits(parsed + currentDocument.targetImageYposUnit, currentDocument.targetImageYposUnit);

			// A positive stored height replaces the default 3.0 / width scale. Height in metres is
			// divided by the photo's pixel rows: if the conversion gives 0.3 and the photo has
			// 3000 rows, offsetX becomes 0.0001. Only then is the aim-point mode enabled.
			if (currentSettings.targetSize > 0.0) {
				record.offsetX = UnitConverter.toBaseUnits(currentSettings.targetSize, "m") / record.rows;
				referenceRadio.setEnabled(true);
			}
			// The dimension line starts at one third of the square's world width. With the default
			// offsetX of 3.0 / width this is always 1.0.
			double length = record.image.getWidth() * record.offsetX / 3.0;
			record.sideA = new Segment(length);
			record.offsetZ = length;
			// The length is formatted to two decimals and parsed back, so lengthValue matches the
			// text the user sees.
			lengthUnitCombo.setSelectedItem(currentDocument.rulerRealLengthUnit);
			String lengthTemp = String.format("%.2f", convertToUnit(record.offsetZ, lengthUnitCombo));
			lengthField.setText(lengthTemp);
			currentDocument.rulerRealLength = lengthTemp;
			currentSettings.lengthValue = UnitConverter.parseToBaseUnits(lengthTemp + currentDocument.rulerRealLengthUnit, currentDocument.rulerRealLengthUnit);
			// The stored aim coordinates become a world point; a pair of zeros maps to the world
			// origin, the centre of the square.
			record.origin = toWorldPoint(currentSettings.targetX, currentSettings.targetY, record, true);
			gridSpacingField.setText(currentDocument.scaleMinimumWidth);
			gridUnitCombo.setSelectedItem(currentDocument.scaleMinimumWidthUnit);
			// Unlike the values above, the grid spacing text is not passed through parseOrDefault,
			// so it must already be numeric text.
			record.spacing = convertFromUnit(Double.valueOf(currentDocument.scaleMinimumWidth).doubleValue(), gridUnitCombo);
			record.tertiaryColor = new Color(currentDocument.rulerColor, true);
			record.gridStep = currentDocument.rulerScaleType;
			opacityField.setText(currentDocument.targetImageTransparency);
			// Non-numeric transparency text falls back to 0.5. The same value is used for the
			// record's scale and for the working transparency.
			record.scale = Double.valueOf(parseOrDefault(currentDocument.targetImageTransparency, "0.5"));
			currentSettings.targetTransparency = record.scale;
			// The record becomes the selected shot, and an undo history is pushed at the same
			// index and snapshotted before any edit, keeping the two lists aligned.
			history.shots.push(record);
			selectedIndex = history.shots.size() - 1;
			undoStack.push(new CalibrationUndoHistory(this));
			((CalibrationUndoHistory) undoStack.peek()).snapshotSelected();
			// The record's angle, mode and colour are restored, setMode(0) clears any active mode,
			// and loadSelected fills the form and rescales the view from the record.
			restoreViewState(record);
			setMode(0, record);
			loadSelected();
		}
		// Without a photo the frame is disposed and setVisible(false) below keeps it hidden.
		if (!hasData) {
			dispose();
		}
		initialized = true;
		hasModifiedValue = false;
		setVisible(hasData);
	}

	/**
	 * 作業中の値をメインへ反映する設定にコピーして渡す
	 */
	private void storeSettings() {
		// The length text and its unit are taken from the controls as typed, without validation.
		currentDocument.rulerRealLength = lengthField.getText();
		currentDocument.rulerRealLengthUnit = (String) lengthUnitCombo.getSelectedItem();
		// When both aim coordinates are zero and the size text contains "300", the size is zeroed
		// before it is copied.
		if (currentSettings.targetX == 0.0 && currentSettings.targetY == 0.0 && currentDocument.targetImageSize.contains("300")) {
			currentDocument.targetImageSize = "0.0";
			currentSettings.targetSize = 0.0;
		}
		// Each numeric working value is formatted with its unit through formatWithUnit, written
		// back into the working document, then copied with its unit into the saved document and
		// saved result.
		savedDocument.defaultImage = currentDocument.imagePath;
		savedSettings.targetSize = currentSettings.targetSize;
		currentDocument.targetImageSize = formatWithUnit("%3.2f", currentSettings.targetSize, currentDocument.targetImageSizeUnit);
		savedDocument.targetImageSize = currentDocument.targetImageSize;
		savedDocument.targetImageSizeUnit = currentDocument.targetImageSizeUnit;
		savedSettings.targetX = currentSettings.targetX;
		currentDocument.targetImageXpos = formatWithUnit("%3.2f", currentSettings.targetX, currentDocument.targetImageXposUnit);
		savedDocument.targetImageXpos = currentDocument.targetImageXpos;
		savedDocument.targetImageXposUnit = currentDocument.targetImageXposUnit;
		savedSettings.targetY = currentSettings.targetY;
		currentDocument.targetImageYpos = formatWithUnit("%3.2f", currentSettings.targetY, currentDocument.targetImageYposUnit);
		savedDocument.targetImageYpos = currentDocument.targetImageYpos;
		savedDocument.targetImageYposUnit = currentDocument.targetImageYposUnit;
		savedDocument.rulerRealLengthUnit = currentDocument.rulerRealLengthUnit;
		savedDocument.unitConvert = currentDocument.unitConvert;
		// Only the saved pair is handed on; fields not copied above keep the values they had when
		// initialize ran, or the values applySettingsActionPerformed put there.
		DKS2000.applySettings(savedDocument, savedSettings);
	}

	/**
	 * Converts with UnitConverter.toBaseUnits using the combo's selected unit name, then formats.
	 * formatWithUnit does the same with a unit string; the two differ only in where the unit comes
	 * from.
	 */
	private String formatInUnit(String format, double value, JComboBox box) {
		return String.format(format, Double.valueOf(UnitConverter.toBaseUnits(value, (String) box.getSelectedItem())));
	}

	private String formatWithUnit(String format, double value, String unit) {
		return String.format(format, Double.valueOf(UnitConverter.toBaseUnits(value, unit)));
	}

	/**
	 * single (string) value parsing utility
	 *
	 * @param field User input
	 * @param defaultValue
	 * @return default decimal string representation for dialog controls
	 */
	private static String parseOrDefault(final String field, final String defaultValue) {
		// Returns the value reformatted with sixteen decimals, e.g. "12" gives
		// "12.0000000000000000". Text that Double.valueOf rejects returns defaultValue unchanged.
		double entry;
		String resultValue;

		try {
			entry = Double.valueOf(field);
		} catch (NumberFormatException exception) {
			return defaultValue;
		}
		resultValue = String.format("%1.16f", entry);
		return resultValue;
	}

	/**
	 * テキストフィールドにフォーカスを移し、左ボタン以外ならメニューを表示する
	 *
	 * @param field
	 * @param event MouseEvent containing state
	 */
	private void showFieldMenu(final JTextField field, final MouseEvent event) {
		// Focus moves first so the edit menu acts on this field. A left click only focuses; any
		// other button also opens the menu at the pointer.
		field.requestFocus();
		if (event.getButton() != MouseEvent.BUTTON1) {
			FieldEditPopupMenu menu = new FieldEditPopupMenu(this, field);
			menu.show(event.getComponent(), event.getX(), event.getY());
		}
	}

	/**
	 * 左クリックで説明のポップアップを表示する
	 */
	private void showPopup(final MouseEvent event, final String item) {
		// Only a left press opens the help text. The matching release handler calls hidePopup, so
		// the text shows only while the button is held.
		if (event.getButton() == MouseEvent.BUTTON1) {
			this.popupMenu = new SingleItemPopupMenu(this, item);
			this.popupSource = event.getComponent();
			this.popupMenu.show(this.popupSource, event.getX(), event.getY());
		}
	}

	/**
	 * utility: Hide pop-up window
	 */
	final void hidePopup() {
		// Does nothing until showPopup has created a popup.
		if (this.popupMenu != null) {
			popupMenu.setVisible(false);
			this.popupMenu.remove(this.popupSource);
		}
	}

	/**
	 * 現在の選択の undo 記録を取り直す
	 */
	final void restoreHistoryState() {
		// Clears the selected shot's undo history and takes a new snapshot of its current state.
		// setMode, confirmActionPerformed and applySettingsActionPerformed call it, so undo
		// restarts from each mode switch or confirmed change.
		if (!undoStack.empty()) {
			((CalibrationUndoHistory) undoStack.get(selectedIndex)).clear();
			((CalibrationUndoHistory) undoStack.get(selectedIndex)).snapshotSelected();
		}
	}

	final void undo() {

		// Undo drops the endpoint highlight before anything is redrawn.
		activeEndpoint = -1;

		// The undo label doubles as the gate: it is disabled once the history is empty, and a
		// disabled label makes undo do nothing.
		if (undoLabel.isEnabled()) {
			switch (currentModeIndex()) {
				case 3:
					overlayLayer.redraw();
					break;
				default:
					break;
			}
			if (!history.shots.isEmpty() && !undoStack.empty()) {
				TargetData record = (TargetData) history.shots.get(selectedIndex);
				CalibrationUndoHistory snapshots = (CalibrationUndoHistory) undoStack.get(selectedIndex);
				if (record != null && !snapshots.isEmpty()) {
					// 画像は undo の対象外として保持する
					BufferedImage saved = record.image;
					// assignFrom overwrites every restored field of the shot. The photo is put
					// back afterwards so the record keeps the loaded image whatever the snapshot
					// holds.
					record.assignFrom(snapshots.undo());
					record.image = saved;
					// 照準点を戻したときは、メインへ渡す座標も戻した位置から求め直す
					if (currentModeIndex() == 4) {
						// Recomputes targetX and targetY from the restored marker, so
						// storeSettings later sends the undone position.
						storeCenter(record);
					}
					// When the last snapshot has been used the label is disabled.
					if (snapshots.isEmpty()) {
						undoLabel.setEnabled(false);
					}
				}
			}

			// The photo-length mode redraws only its overlay. The aim-point mode first rebuilds
			// the grid layers, because the scale bar is aligned to the marker that just moved.
			switch (currentModeIndex()) {
				case 3:
					drawLengthOverlay();
					return;
				case 4:
					refreshAll();
					drawCoordinateOverlay();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 表示モードを設定する
	 *
	 * @param mode
	 * @param aim
	 */
	private void setMode(final int mode, final TargetData aim) {
		// Every mode change restarts the undo history, and activeEndpoint is cleared so no stale
		// endpoint stays highlighted. A null aim only changes the frame's mode.
		restoreHistoryState();
		this.trackInput = mode;
		if (aim != null) {
			aim.index = mode;
		}
		this.activeEndpoint = -1;
	}

	/**
	 * 点を画像の範囲内に制限する
	 *
	 * @param point
	 * @return
	 */
	private PointD clampToView(final PointD point) {
		// Works on a copy and clamps each axis separately to plus or minus half the photo's world
		// width, or 1.5 with no photo. If graphPanel reports an image width of 1500 and offsetX is
		// 0.002, the limit is 1.5 and (2.0, −0.4) becomes (1.5, −0.4).
		PointD result = new PointD(point);

		double limit = 1.5;

		TargetData record;
		if (!history.shots.isEmpty() && (record = (TargetData) history.shots.get(selectedIndex)) != null) {
			limit = record.offsetX * graphPanel.getImageWidth() / 2.0;
		}
		if (result.getX() > limit) {
			result.setLocation(limit, result.getY());
		}
		if (result.getX() < -limit) {
			result.setLocation(-limit, result.getY());
		}
		if (result.getY() > limit) {
			result.setLocation(result.getX(), limit);
		}
		if (result.getY() < -limit) {
			result.setLocation(result.getX(), -limit);
		}
		return result;
	}

	/**
	 * 表示範囲の中心を、表示範囲が限界を超えない位置に制限する
	 *
	 * @param point
	 * @return
	 */
	private PointD clampTranslation(final PointD point) {
		// Keeps the view box centred on the point inside plus or minus viewLimit. With limit 1.5
		// and half-width 0.5, a centre at x 1.2 moves to 1.0. If the box is wider than the limit,
		// the lower-bound checks run last and win.
		PointD result = new PointD(point);

		double halfWidth = (viewMax.x - viewMin.x) / 2.0;
		double halfHeight = (viewMax.y - viewMin.y) / 2.0;

		double xAdjust = viewLimit();
		double yAdjust = viewLimit();
		double lowX = -xAdjust;
		double lowY = -yAdjust;
		if (result.x + halfWidth > xAdjust) {
			result.x = xAdjust - halfWidth;
		}
		if (result.y + halfHeight > yAdjust) {
			result.y = yAdjust - halfHeight;
		}
		if (result.x - halfWidth < lowX) {
			result.x = lowX + halfWidth;
		}
		if (result.y - halfHeight < lowY) {
			result.y = lowY + halfHeight;
		}
		return result;
	}

	/**
	 * 表示範囲の平行移動
	 *
	 * @param start
	 * @param target
	 */
	private void shiftView(final PointD start, final PointD target) {
		// The mapping must be recomputed before the layers are redrawn, because every draw call
		// converts through scaleX and offsetX.
		translateView(target.x - start.x, target.y - start.y);
		graphPanel.setCenter(viewAnchor);
		recomputeMapping();
		refreshAll();
		refreshOverlay();
	}

	/**
	 * 寸法線の端点のうちポインタに近い方 (既に中心にあれば他方) を表示の中心に移す
	 *
	 * @param aim
	 * @param tracker
	 */
	public final void moveNearestEndpoint(final Segment aim, final PointD tracker) {
		// Endpoint 0 is the line's start and 1 its end; flag tracks the chosen endpoint and
		// otherFlag the other one.
		dragDelta.setLocation(0.0, 0.0);
		PointD center = new PointD(viewAnchor);
		PointD result = new PointD(aim.start);
		PointD trackback = new PointD(aim.end);
		int flag = 0;
		int otherFlag = 1;
		// 近い方の端点を選択
		if (tracker.distance(aim.start) > tracker.distance(aim.end)) {
			// The nearer endpoint is chosen; on a tie the start wins.
			result.setFrom(aim.end);
			trackback.setFrom(aim.start);
			flag = 1;
			otherFlag = 0;
		}
		// If the chosen endpoint is already at the view centre, within 1e-09, the other endpoint
		// is centred instead, so repeated calls alternate between the two ends.
		if (result.distance(center) < 1e-09) {
			result.setFrom(trackback);
			flag = otherFlag;
		}
		// panOrigin keeps the unclamped endpoint; only the view centre is clamped.
		panOrigin.setFrom(result);
		result.setFrom(clampTranslation(result));
		// If clamping lands on the same centre as the previous call, as when an endpoint lies near
		// the edge of the photo, the view would not move. The other endpoint is taken instead.
		if (result.distance(anchorPoint) == 0.0) {
			result.setFrom(trackback);
			panOrigin.setFrom(result);
			result.setFrom(clampTranslation(result));
			flag = otherFlag;
		}
		activeEndpoint = flag;
		shiftView(center, result);
		// The clamped centre is remembered for the comparison on the next call.
		anchorPoint.setFrom(result);
		dragDelta.setLocation(0.0, 0.0);
	}

	/**
	 * 指定点を表示の中心に移す
	 *
	 * @param vertex
	 */
	public final void movePoint(final PointD vertex) {
		// Same as moveNearestEndpoint for a single point; activeEndpoint 0 highlights the line's
		// start in the photo-length mode.
		PointD center = new PointD(viewAnchor);
		PointD refPoint = new PointD(vertex);
		activeEndpoint = 0;
		panOrigin.setFrom(vertex);
		refPoint.setFrom(clampTranslation(refPoint));
		shiftView(center, refPoint);
		dragDelta.setLocation(0.0, 0.0);
	}

	/**
	 * 中心と距離から表示範囲を計算する
	 */
	private void updateViewBounds() {
		// Half-width is relativeRatio times tan(ratioDegree). With ratioDegree = atan(0.015) and
		// relativeRatio 100 this is 1.5, so the view spans −1.5 to 1.5 around the anchor.
		final double originX = viewAnchor.getX();
		final double originY = viewAnchor.getY();
		final double nominalWidth = relativeRatio * Math.tan(ratioDegree);
		viewMin.setLocation(originX - nominalWidth, originY - nominalWidth);
		viewMax.setLocation(originX + nominalWidth, originY + nominalWidth);
	}

	/**
	 * 表示範囲の限界 (距離100での視野の半幅)
	 */
	private double viewLimit() {
		// Because rescaleLine sets ratioDegree to atan(halfSize / 100), this returns halfSize
		// exactly, e.g. 1.5 for a square 3.0 units wide.
		return 100.0 * Math.tan(ratioDegree);
	}

	/**
	 * Each margin is added to the matching edge, so a shift can be tested before it is made. True
	 * if any edge would pass the limit.
	 */
	private boolean isOutOfView(double marginLeft, double marginBottom, double marginRight, double marginTop) {
		double limit = viewLimit();
		if (viewMin.getX() + marginLeft < -limit) {
			return true;
		}
		if (viewMin.getY() + marginBottom < -limit) {
			return true;
		}
		if (viewMax.getX() + marginRight > limit) {
			return true;
		}
		return viewMax.getY() + marginTop > limit;
	}

	/**
	 * Returns how far the shifted view would pass the limit, negative on the left. With limit 1.5,
	 * viewMin.x −1.4 and leftMargin −0.2 the result is −0.1. The left edge is tested first; 0.0
	 * means no overflow.
	 */
	public final double overflowX(final double leftMargin, final double rightMargin) {
		final double limit = viewLimit();
		if (viewMin.getX() + leftMargin < -limit) {
			return viewMin.getX() + leftMargin + limit;
		}
		if (viewMax.getX() + rightMargin > limit) {
			return viewMax.getX() + rightMargin - limit;
		}
		return 0.0;
	}

	public final double overflowY(double bottomMargin, double topMargin) {
		final double limit = viewLimit();
		if (viewMin.getY() + bottomMargin < -limit) {
			return viewMin.getY() + bottomMargin + limit;
		}
		if (viewMax.getY() + topMargin > limit) {
			return viewMax.getY() + topMargin - limit;
		}
		return 0.0;
	}

	/**
	 * 表示範囲の平行移動
	 *
	 * @param x
	 * @param y
	 */
	public final void translateView(final double x, final double y) {
		// The anchor and both corners move by the same amount, so the view size is unchanged.
		viewAnchor.translate(x, y);
		viewMin.translate(x, y);
		viewMax.translate(x, y);
	}

	/**
	 * 表示範囲から論理座標とピクセル座標の変換係数を求める
	 */
	final void recomputeMapping() {
		// Maps viewMin.x to pixel 0 and viewMax.x to canvasSize. For a 600 pixel canvas and a view
		// from −1.5 to 1.5, scaleX is 200 and offsetX 300, so world 0 is pixel 300; scaleY is −200
		// and offsetY 300, so world y 1.5 is row 0.
		updateViewBounds();
		scaleX = canvasSize / (viewMax.getX() - viewMin.getX());
		offsetX = -scaleX * viewMin.getX();
		scaleY = canvasSize / (viewMin.getY() - viewMax.getY());
		offsetY = -scaleY * viewMax.getY();
	}

	private int toPixelX(final double worldX) {
		// Rounds to the nearest pixel; worldToPixelX below returns the same value without
		// rounding.
		return (int) Math.round(worldX * scaleX + offsetX);
	}

	private int toPixelY(final double worldY) {
		return (int) Math.round(worldY * scaleY + offsetY);
	}

	private double toWorldX(final int currentX) {
		// The int and the Exact versions compute the same inverse; the int form is used for whole
		// pixel positions such as 0 and 18.
		return (currentX - offsetX) / scaleX;
	}

	private double toWorldXExact(final double currentX) {
		return (currentX - offsetX) / scaleX;
	}

	private double toWorldY(final int currentY) {
		return (currentY - offsetY) / scaleY;
	}

	private double toWorldYExact(final double currentY) {
		return (currentY - offsetY) / scaleY;
	}

	// 線描画ユーティリティ
	private void drawThinLine(final double beginX, final double beginY, final double endX, final double endY, final Graphics2D graphics) {
		graphics.setStroke(new BasicStroke(1.0F));
		graphics.drawLine(toPixelX(beginX), toPixelY(beginY), toPixelX(endX), toPixelY(endY));
	}

	// 線描画ユーティリティ
	private void drawThickLine(final double beginX, final double beginY, final double endX, final double endY, final Graphics2D g) {
		g.setStroke(new BasicStroke(3.0F));
		g.drawLine(toPixelX(beginX), toPixelY(beginY), toPixelX(endX), toPixelY(endY));
	}

	// 中心と画素単位の直径を指定した円
	private void drawCircle(final double centerX, final double centerY, final int diameterPixelsX, final int diameterPixelsY, final Graphics2D g) {
		// The pixel radius is turned into a world distance by subtracting the world position of
		// pixel 0. With scaleX 200, a 12 pixel diameter gives 0.03. The y radius comes out
		// negative because scaleY is, so the corner lies above the centre and the oval is centred
		// on the point.
		double radiusWidth = toWorldXExact(diameterPixelsX / 2.0) - toWorldX(0);
		double radiusHeight = toWorldYExact(diameterPixelsY / 2.0) - toWorldY(0);
		double cornerX = centerX - radiusWidth;
		double cornerY = centerY - radiusHeight;
		g.setStroke(new BasicStroke(1.0F));
		g.drawOval(toPixelX(cornerX), toPixelY(cornerY), diameterPixelsX, diameterPixelsY);
	}

	// 点を示す塗りつぶし円 (直径7画素固定)
	private void drawHandle(final double centerX, final double centerY, final int diameterPixelsX, final int diameterPixelsY, final Graphics2D g) {
		g.setStroke(new BasicStroke(1.0F));
		// Fixed 7 pixel dot centred on the point by stepping back 3 pixels.
		g.fillOval(toPixelX(centerX) - 3, toPixelY(centerY) - 3, 7, 7);
	}

	/**
	 * 基準点にラベルを描画する (フォントは sq-AL 12pt 固定)
	 *
	 * @param valueText 描画文字列
	 * @param from 基準点
	 * @param labelColor 色
	 * @param painter 描画インスタンス
	 */
	private void drawLabel(final String valueText, final PointD from, final Color labelColor, int fontIndex, int slantedAngle, int widthFactor, boolean shouldResize, Graphics2D painter) {
		// The anchor point is converted to pixels. Callers pass the world position of pixel (0, 0)
		// or (0, 18) to pin labels to the top left, and (0, 590) for the bottom.
		int xpos = toPixelX(from.x);
		int ypos = toPixelY(from.y);

		Font font = new Font("sq-AL", Font.PLAIN, 12);
		FontMetrics fontMetrics = getFontMetrics(font);
		// The text is centred on the anchor's x, then clamped so it cannot start left of the
		// canvas, and the baseline is lowered by a third of the font height but kept at least 12
		// so the top line stays visible.
		int deltaX = (int) Math.round(fontMetrics.stringWidth(valueText) / 2.0);
		int deltaY = (int) Math.round(fontMetrics.getHeight() / 3.0);

		xpos -= deltaX;
		if (xpos < 0) {
			xpos = 0;
		}
		ypos = Math.max(ypos + deltaY, 12);

		// For labels anchored at pixel 0 the centring is clamped away, so they start 5 pixels from
		// the left edge.
		xpos += 5;
		painter.setFont(font);
		painter.setColor(labelColor);

		painter.drawString(valueText, xpos, ypos);
	}

	/**
	 * 寸法欄の値を読み取る。誤りがあれば必要に応じて入力を求める
	 *
	 * @param openDialog
	 * @return 基本単位の値、無効なら NaN
	 */
	private double readLength(boolean openDialog) {
		// A number in the field is accepted directly. Otherwise, without a dialog the result is
		// NaN, and with a dialog the user is asked again.
		String value = lengthField.getText();
		final String TITLE_LINE = "標的寸法指定図 ";

		double numericValue;
		try {
			numericValue = Double.valueOf(value);
		} catch (NumberFormatException e) {
			if (!openDialog) {
				return Double.NaN;
			}
			String payload = JOptionPane.showInputDialog(this,
					"\u5165\u529b\u3055\u308c\u305f\u5bf8\u6cd5\u5024\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002\n\u3000\u534a\u89d2\u6587\u5b57\u306e\u6570\u5024\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
					TITLE_LINE, JOptionPane.QUESTION_MESSAGE);
			// A cancelled input dialog gives null, and Double.valueOf(null) throws
			// NullPointerException, which is caught and treated as no value.
			try {
				numericValue = Double.valueOf(payload);
			} catch (NumberFormatException dummy) {
				JOptionPane.showMessageDialog(this,
						"\u6709\u52b9\u306a\u5bf8\u6cd5\u5024\u304c\u5f97\u3089\u308c\u307e\u305b\u3093\u3067\u3057\u305f\u3002\n",
						TITLE_LINE, JOptionPane.ERROR_MESSAGE);
				return Double.NaN;
			} catch (NullPointerException ignore) {
				return Double.NaN;
			}
			lengthField.setText(payload);
		}
		// Zero and negative lengths are rejected only when a dialog may be shown; silent reads
		// clamp them to 0.0 before the unit conversion.
		if (openDialog && numericValue <= 0.0) {
			JOptionPane.showMessageDialog(this,
					"\u5165\u529b\u3055\u308c\u305f\u5bf8\u6cd5\u5024\u306f\u30bc\u30ed\u307e\u305f\u306f\u30de\u30a4\u30ca\u30b9\u3067\u3057\u305f\u3002\u6b63\u306e\u5024\u3092\u5165\u308c\u3066\u304f\u3060\u3055\u3044\u3002",
					TITLE_LINE, JOptionPane.ERROR_MESSAGE);
			return Double.NaN;
		}
		return convertFromUnit(Math.max(numericValue, 0.0), lengthUnitCombo);
	}

	/**
	 * グリッド間隔欄の値を読み取る
	 *
	 * @param openDialog
	 * @return 基本単位の値、無効なら NaN
	 */
	private double readGridSpacing(boolean openDialog) {
		// Unlike readLength, an invalid entry shows only an error message and never a re-entry
		// prompt.
		String value = gridSpacingField.getText();
		final String TITLE_LINE = "標的寸法指定図 ";

		double numericValue;
		try {
			numericValue = Double.valueOf(value);
		} catch (NumberFormatException e) {
			if (openDialog) {
				JOptionPane.showMessageDialog(this,
						"\u30b0\u30ea\u30c3\u30c9\u5e45\u306e\u6b04\u306b\u6709\u52b9\u306a\u6570\u5b57\u304c\u5165\u529b\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002\n \u6b63\u3057\u3044\u6570\u5024\u8868\u73fe\u3067\u5165\u308c\u3066\u304f\u3060\u3055\u3044\u3002",
						TITLE_LINE, JOptionPane.ERROR_MESSAGE);
			}
			return Double.NaN;
		}
		// Zero is accepted, and drawScaleBar then draws nothing. Negative values are rejected only
		// when a dialog is allowed.
		if (openDialog && numericValue < 0.0) {
			JOptionPane.showMessageDialog(this,
					"\u30b0\u30ea\u30c3\u30c9\u5e45\u306e\u6b04\u306b\u6709\u52b9\u306a\u6570\u5024\u304c\u5165\u529b\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002\n \u6b63\u306e\u5024\u3092\u6307\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\u30020\u306e\u3068\u304d\u306f\u30b9\u30b1\u30fc\u30eb\u3092\u63cf\u304d\u307e\u305b\u3093\u3002",
					TITLE_LINE, JOptionPane.ERROR_MESSAGE);
			return Double.NaN;
		}
		return convertFromUnit(numericValue, gridUnitCombo);
	}

	private void setReferenceEnabled(boolean enabled) {
		referenceRadio.setEnabled(enabled);
	}

	/**
	 * 寸法欄の値で寸法線の縮尺を決める
	 *
	 * @param openDialog
	 * @return 適用できたら true
	 */
	private boolean applyLengthInput(boolean openDialog) {
		TargetData record;
		Segment line;
		// Needs a selected shot with a dimension line; otherwise nothing changes and false is
		// returned.
		if (!history.shots.isEmpty() && (record = (TargetData) history.shots.get(selectedIndex)) != null && (line = record.sideA) != null) {
			double length = readLength(openDialog);
			if (Double.isNaN(length)) {
				return false;
			}
			// The length actually read, which may be 0.0 on a silent read, is stored in offsetZ.
			// Only the rescale uses 0.3 in its place, so the scale never becomes zero.
			record.offsetZ = length;
			if (length <= 0.0) {
				length = 0.3;
			}
			rescaleLine(length, line, record);
			return true;
		}
		return false;
	}

	/**
	 * 寸法線の長さが指定長になるよう画素当たりの長さを変え、表示を伸縮する
	 */
	private void rescaleLine(double length, Segment line, TargetData record) {
		// halfSize is half the square photo's world width at the current scale.
		double halfSize = record.offsetX * graphPanel.getImageWidth() / 2.0;
		double pixels = pixelLength(line);
		// A line shorter than one pixel cannot set a scale. The line is reset to one third of the
		// photo's world width and nothing else changes.
		if (pixels < 1.0) {
			JOptionPane.showMessageDialog(this,
					"\u5bf8\u6cd5\u7dda\u306e\u9577\u3055\u304c0\u3067\u3057\u305f\u3002\n \u5bf8\u6cd5\u7dda\u3092\u30c7\u30d5\u30a9\u30eb\u30c8\u306b\u623b\u3057\u3066\u5909\u66f4\u3092\u7121\u52b9\u306b\u3057\u307e\u3059\u3002",
					"標的寸法指定図 ", JOptionPane.ERROR_MESSAGE);
			record.sideA = new Segment(halfSize * 2.0 / 3.0);
			return;
		}
		// perPixel is the world length per pixel that makes the line measure the given length. If
		// graphPanel reports an image width of 1500, offsetX is 0.002 and a 500 pixel line is
		// given length 2.0, then perPixel is 0.004, newHalfSize 3.0 and setZoom doubles the view
		// and every point.
		double perPixel = length / pixels;
		// When the scale is unchanged, only ratioDegree is realigned with the photo's half-size,
		// and the stored aim and height stay as they are.
		if (Math.abs(1.0 - record.offsetX / perPixel) < 1e-10) {
			ratioDegree = Math.atan(halfSize / 100.0);
			record.angle = ratioDegree;
			return;
		}
		record.offsetX = perPixel;
		double newHalfSize = perPixel * graphPanel.getImageWidth() / 2.0;
		ratioDegree = Math.atan(newHalfSize / 100.0);
		record.angle = ratioDegree;
		setZoom(newHalfSize / halfSize, record);
		// After zooming, the cross marker length, the margins and the values for the main screen
		// are all recomputed from the new scale; storeCenter overwrites targetX and targetY.
		viewExtent = newHalfSize * 2.0;
		updateMargins(record);
		storeCenter(record);
		storeWidth(record);
	}

	// 寸法線の画素単位の長さ
	private double pixelLength(Segment line) {
		// Measured through graphPanel's own mapping, so the result is in that panel's pixels.
		double dx = graphPanel.toPixelX(line.start.x) - graphPanel.toPixelX(line.end.x);
		double dy = graphPanel.toPixelY(line.start.y) - graphPanel.toPixelY(line.end.y);
		return Math.sqrt(dx * dx + dy * dy);
	}

	private static double clampValue(final double aim, final double threshold) {
		if (aim > threshold) {
			return threshold;
		}
		if (aim < -threshold) {
			return -threshold;
		}
		return aim;
	}

	/**
	 * 点を表示範囲の限界内に制限する
	 *
	 * @param aim
	 */
	private void clampToRange(final PointD aim) {
		// Changes the point in place to lie within plus or minus viewLimit on each axis; the
		// drawing methods call it on the stored record points.
		double delta = 100.0 * Math.tan(ratioDegree);
		aim.setLocation(clampValue(aim.getX(), delta), clampValue(aim.getY(), delta));
	}

	/**
	 * キャンバス表示のリフレッシュ.
	 */
	private void repaintOverlays() {
		// Both layers are redrawn before anything is drawn onto their images.
		overlayLayer.redraw();
		gridLayer.redraw();
	}

	/**
	 * 写真寸法指定モードの寸法線、端点の円、長さを描く
	 */
	final void drawLengthOverlay() {
		Graphics2D g = overlayLayer.image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		TargetData record;
		Segment lengthLine;
		// The endpoints are clamped in place, so drawing also keeps the stored line inside the
		// photo limits.
		if (!history.shots.isEmpty() && (record = (TargetData) history.shots.get(selectedIndex)) != null && (lengthLine = record.sideA) != null) {
			// 線分の両端を表示範囲の限界値内にセット
			clampToRange(lengthLine.start);
			clampToRange(lengthLine.end);

			g.setColor(record.tertiaryColor);
			// 12 pixel circles mark both ends; dragLengthEndpoint treats a press within 12 pixels
			// of an end as a grab.
			drawCircle(lengthLine.start.x, lengthLine.start.y, 12, 12, g);
			drawCircle(lengthLine.end.x, lengthLine.end.y, 12, 12, g);
			drawThinLine(lengthLine.start.x, lengthLine.start.y, lengthLine.end.x, lengthLine.end.y, g);

			PointD end = null;
			int inner;
			// activeEndpoint 1 marks the end and 0 the start with an inner 8 pixel circle; −1
			// marks neither.
			if ((inner = activeEndpoint) == 1) {
				end = new PointD(lengthLine.end);
			}
			if (inner == 0) {
				end = new PointD(lengthLine.start);
			}
			// アクティブな端点に内側の円を描く
			if (end != null) {
				drawCircle(end.x, end.y, 8, 8, g);
			}

			// The label shows the line's world length in the unit selected in lengthUnitCombo.
			double lengthValue = convertToUnit(lengthLine.length(), lengthUnitCombo);
			drawLabel(String.format("Length = %3.1f", lengthValue), new PointD(toWorldX(0), toWorldY(0)), record.tertiaryColor, 5, 0, 12, true, g);
		}

		g.dispose();
	}

	/** 照準点の十字と円、座標を描く */
	final void drawCoordinateOverlay() {
		Graphics2D g = overlayLayer.image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		final double REF_LINE_EXTENT = viewExtent;

		TargetData imageData;
		PointD aim;
		// The marker is clamped in place, then drawn as a cross whose arms reach viewExtent world
		// units each way and a 36 pixel circle; dragAimPoint treats presses within 18 pixels, the
		// circle's radius, as a grab.
		if (!history.shots.isEmpty() && (imageData = (TargetData) history.shots.get(selectedIndex)) != null && (aim = imageData.origin) != null) {
			clampToRange(aim);
			g.setColor(imageData.tertiaryColor);
			// クロスマーカーの描画
			drawThickLine(aim.x, aim.y + REF_LINE_EXTENT, aim.x, aim.y - REF_LINE_EXTENT, g);
			drawThickLine(aim.x - REF_LINE_EXTENT, aim.y, aim.x + REF_LINE_EXTENT, aim.y, g);
			// 円マーカー描画
			drawCircle(aim.x, aim.y, 36, 36, g);
			// マーカー値ラベル描画
			PointD display = toDisplayPoint(aim);
			double coordinateX = UnitConverter.fromBaseUnits(display.x, (String) xUnitCombo.getSelectedItem());
			double coordinateY = UnitConverter.fromBaseUnits(display.y, (String) yUnitCombo.getSelectedItem());
			drawLabel(String.format("X = %3.1f", coordinateX), new PointD(toWorldX(0), toWorldY(0)),
					imageData.tertiaryColor, 5, 0, 12, true, g);
			drawLabel(String.format("Y = %3.1f", coordinateY), new PointD(toWorldX(0), toWorldY(18)),
					imageData.tertiaryColor, 5, 0, 12, true, g);
		}
		g.dispose();
	}

	/**
	 * 現在のモードのオーバーレイを描く
	 */
	final void refreshOverlay() {
		// Draws only the top layer for the current mode; refreshAll handles the grid layer.
		switch (currentModeIndex()) {
			case 3:
				drawLengthOverlay();
				return;
			case 4:
				drawCoordinateOverlay();
				break;
			default:
				break;
		}
	}

	/**
	 * current User mode (radio) index
	 *
	 * @return 3: 写真寸法指定, 4: 照準点指定, 0: その他
	 */
	final int currentModeIndex() {
		// The mode comes from the radio buttons, not from trackInput. The numeric mode, and no
		// selection, both give 0, which draws no overlay.
		int index;

		if (photoRadio.isSelected()) {
			index = 3;
		} else if (referenceRadio.isSelected()) {
			index = 4;
		} else {
			index = 0;
		}
		return index;
	}

	private void drawGridForMode(final int mode) {
		// Takes a gridTypeCombo index: 1 and 2 draw fixed 3 and 5 line grids, 3 draws the scale
		// bar, and 0 draws nothing.
		switch (mode) {
			case 1:
				drawGrid(GRID3_DIVISION);
				return;
			case 2:
				drawGrid(GRID5_DIVISION);
				return;
			case 3:
				drawScaleBar();
				break;
			default:
				break;
		}
	}

	private void drawGrid(int gridDivisions) {
		Graphics2D g = gridLayer.image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawGridLines(gridDivisions, g);
		g.dispose();
	}

	// 画面を等分する固定グリッド
	private static void drawGridLines(int gridDivisions, Graphics2D g) {
		g.setColor(Color.BLACK);
		// The canvas is cut into divisions + 1 equal parts. For 600 pixels and 3 divisions the
		// interval is 150, giving lines at 150, 300 and 450 both ways.
		int count = gridDivisions + 1;
		int interval = canvasSize / count;
		int position = interval;
		for (int i = 1; i < count; i++) {
			g.drawLine(0, position, canvasSize, position);
			g.drawLine(position, 0, position, canvasSize);
			position += interval;
		}
	}

	/**
	 * 照準点を通るグリッド間隔のスケールを描く
	 */
	private void drawScaleBar() {
		Graphics2D g = gridLayer.image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Uses the shot's grid spacing, or 0.029 with no photo. A spacing at or below
		// Double.MIN_VALUE, which includes zero, draws nothing.
		double step;
		if (history.shots.isEmpty()) {
			step = 0.029;
		} else {
			step = ((TargetData) history.shots.get(selectedIndex)).spacing;
		}
		// size is twice the visible width.
		double size = 2.0 * Math.abs(viewMin.getX() - viewMax.getX());
		if (step <= Double.MIN_VALUE) {
			g.dispose();
			return;
		}
		// 線が多すぎる間は間隔を倍にする
		while ((int) Math.floor(size / step) > 50.0) {
			// Doubling stops once there are at most 50 lines across size. For a view 3.0 wide,
			// size is 6.0 and a step of 0.01 goes through 0.02, 0.04 and 0.08 to 0.16, where
			// floor(6.0 / 0.16) is 37.
			step += step;
		}
		double outerRadius = 100.0 * Math.tan(ratioDegree);
		// range is the first whole number of steps past viewLimit, so the lines cover the whole
		// photo even after panning.
		double range = step * ((int) Math.floor(outerRadius / step) + 1);
		double xoffset = 0.0;
		double yoffset = 0.0;
		double originX = 0.0;
		double originY = 0.0;
		TargetData currentRecord;
		PointD offset;
		if (!history.shots.isEmpty() && (currentRecord = (TargetData) history.shots.get(selectedIndex)) != null && (offset = currentRecord.origin) != null) {
			originX = offset.x;
			originY = offset.y;
			// 照準点がグリッド線上に来るようにずらす
			double quotientX = originX / step;
			// The offset is the fractional part of origin / step times step, so one line runs
			// through the marker. With origin x 0.25 and step 0.1 the offset is 0.05, and lines
			// fall at 0.05, 0.15, 0.25 and so on.
			xoffset = (quotientX - Math.floor(quotientX)) * step;
			double quotientY = originY / step;
			yoffset = (quotientY - Math.floor(quotientY)) * step;
		}
		for (double position = -range; position <= range; position += step) {
			g.setColor(Color.BLACK);
			drawThinLine(position + xoffset, viewMin.getY(), position + xoffset, viewMax.getY(), g);
			drawThinLine(viewMin.getX(), position + yoffset, viewMax.getX(), position + yoffset, g);
		}
		// グリッド原点の描写
		drawHandle(originX, originY, 7, 7, g);
		// The label multiplies the step by 1000 and shows it with an mm suffix.
		drawLabel(String.format("Scale = %3.1fmm", step * 1000.0), new PointD(toWorldX(0), toWorldY(590)), Color.BLACK, 5, 0, 12, true, g);
		g.dispose();
	}

	/**
	 * レイヤーを消去し、モードに応じたグリッドを描いて再描画する
	 */
	final void refreshAll() {
		// The overlays are redrawn first; the grid layer is then drawn for the mode. The
		// photo-length mode follows the shot's grid type, and the aim-point mode always draws the
		// scale bar.
		repaintOverlays();

		TargetData record = null;
		if (!history.shots.isEmpty()) {
			record = (TargetData) history.shots.get(selectedIndex);
		}

		switch (currentModeIndex()) {
			case 3:
				if (record != null) {
					drawGridForMode(record.gridStep);
				}
				break;
			case 4:
				drawScaleBar();
				break;
			default:
				break;
		}
		repaint();
	}

	/**
	 * 描画フレームの完全リフレッシュ
	 */
	private void refreshView(boolean reset) {
		// With reset the view returns to the full photo around the origin; without it the current
		// view is kept, and the mapping is always recomputed before drawing.
		if (reset) {
			resetView(true);
		}
		recomputeMapping();
		refreshAll();
		refreshOverlay();
	}

	/**
	 * 寸法指定の適用と再描画
	 *
	 * @param fromField true なら寸法欄の値を使う
	 */
	private void applyDimensionInput(boolean fromField) {
		// true reads the length field with dialogs. false rescales with the line's own current
		// length, so the scale is unchanged and only ratioDegree is realigned.
		if (fromField) {
			applyLengthInput(fromField);
		} else {
			TargetData record;
			if (!history.shots.isEmpty() && (record = (TargetData) history.shots.get(selectedIndex)) != null) {
				rescaleLine(record.sideA.length(), new Segment(record.sideA), record);
			}
		}
		updateDisplay(true);
		recomputeMapping();
		refreshAll();
		refreshOverlay();
	}

	private void resetView(final boolean keepView) {
		// The view is set to the full limit around the origin.
		double length = viewLimit();
		viewMin.setLocation(-length, -length);
		viewMax.setLocation(length, length);
		viewAnchor.setLocation(0.0, 0.0);
		updateDisplay(keepView);
		graphPanel.repaint();
	}

	/**
	 * 背景の写真表示を更新する
	 *
	 * @param keepView false なら表示位置を中央に戻す
	 */
	private void updateDisplay(final boolean keepView) {
		// currentSettings.targetTransparency is used only for the placeholder grid shown before any photo is
		// loaded.
		final double scale = currentSettings.targetTransparency;

		// With no photo, the placeholder panel is created once, added at index 2 below the two
		// layers, and given a five-line grid; relativeRatio 50 is set before returning.
		if (history.shots.isEmpty()) {
			if (graphPanel == null) {
				graphPanel = new PlotCanvas(0, 0, canvasSize, 100.0, 1.5);
				graphPanel.setSize(imageSize);
				graphPanel.setAlignmentX(0.0F);
				graphPanel.setAlignmentY(0.0F);
				graphPanel.setBounds(0, 0, imageSize.width, imageSize.height);
				graphPanel.setOpaque(false);
				graphPanel.setVisible(true);
				layeredPane.add(graphPanel, 2);
				pack();
			}
			graphPanel.createGrid(5, scale, true);
			graphPanel.fitView(0.0, 100.0);
			graphPanel.setDistance(50.0);
			relativeRatio = 50.0;
			graphPanel.repaint();
			return;
		}
		TargetData record = (TargetData) history.shots.get(selectedIndex);
		// The photo is shown with the shot's scale value and its per-pixel length. keepView false
		// recentres; the distance and centre are then pushed to graphPanel from relativeRatio and
		// viewAnchor.
		graphPanel.setImage(record.scale, record.image);
		graphPanel.fitView(record.offsetX, 100.0);
		if (!keepView) {
			centerView();
		}
		graphPanel.setDistance(relativeRatio);
		graphPanel.setCenter(viewAnchor);
		// viewExtent becomes the photo's full world width, which drawCoordinateOverlay uses as the
		// arm length of the cross.
		viewExtent = record.offsetX * graphPanel.getImageWidth();
		graphPanel.repaint();
	}

	private void centerView() {
		// The bounds are rebuilt with the current relativeRatio before it is set to 100.
		PointD point = new PointD(0.0, 0.0);
		viewAnchor.setFrom(point);
		updateViewBounds();
		relativeRatio = 100.0;
	}

	/**
	 * 選択中の画像データを画面に読み出す
	 */
	final void loadSelected() {
		if (!history.shots.isEmpty()) {
			// Fills the form from the shot, shows its photo, then rescales from its stored length
			// and resets the view.
			TargetData image = (TargetData) history.shots.get(selectedIndex);
			loadSettings(image);
			updateDisplay(true);
			restoreSelection(image);
		}
	}

	private void restoreSelection(final TargetData image) {
		Segment line = new Segment(image.sideA);
		double length;
		// A stored length of zero or less uses 0.3 for the rescale, as applyLengthInput does.
		if ((length = image.offsetZ) <= 0.0) {
			length = 0.3;
		}
		rescaleLine(length, line, image);
		resetView(false);
		refreshView(false);
	}

	/**
	 * 標的画像を読み込み、正方形の画像に収める。ファイルが無効なら選択させる
	 *
	 * @param record
	 * @return 読み込めたら true
	 */
	private boolean loadImage(final TargetData record) {
		// An existing file is used as given. Otherwise the user is told and can pick a file,
		// starting at the previous path; cancelling ends with false.
		String path = imagePath;
		final String TITLE_LINE = "標的寸法指定図 ";
		String selected;
		File file = new File(path);
		if (!file.isFile()) {
			JOptionPane.showMessageDialog(this, "有効な画像ファイルが指定されていません。\n正しいファイル名を指定して下さい。", TITLE_LINE, JOptionPane.ERROR_MESSAGE);

			final CalibrationImageFileFilter flt = new CalibrationImageFileFilter(this);
			JFileChooser dialog = new JFileChooser();
			dialog.setMultiSelectionEnabled(false);
			dialog.addChoosableFileFilter(flt);
			dialog.setFileFilter(flt);
			dialog.setApproveButtonText("選択");
			File selectedFile = null;
			if (path != null) {
				selectedFile = new File(path);
			}
			dialog.setSelectedFile(selectedFile);
			fileChooser = dialog;

			int option = fileChooser.showOpenDialog(this);
			selected = option == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile().getPath() : null;
		} else {
			selected = path;
		}
		if (selected == null) {
			return false;
		}
		imagePath = selected;
		BufferedImage load;
		try {
			File input = new File(imagePath);
			load = ImageIO.read(input);
			// ImageIO.read returns null for formats it cannot read; this is turned into the same
			// failure path as a read error.
			if (load == null) {
				throw new IOException("unsupported image format");
			}
		} catch (IOException exception) {
			String message = "有効な標的画像ファイルが指定されていません。\n読み込みに失敗しました。" + exception.getMessage() + "\n";
			JOptionPane.showMessageDialog(this, message, TITLE_LINE, JOptionPane.ERROR_MESSAGE);
			DKS2000.logError(exception, message);
			return false;
		}

		try {
			record.format = detectImageFormat(new File(imagePath));
		} catch (IOException exception) {
			String message = "有効な標的画像ファイルが指定されていません。\n" +
					"イメージタイプの読み込みに失敗しました。" + exception.getMessage() + "\n";
			JOptionPane.showMessageDialog(this, message, TITLE_LINE, JOptionPane.ERROR_MESSAGE);
			DKS2000.logError(exception, message);
			return false;
		}
		record.label = imagePath;
		currentDocument.imagePath = imagePath;
		// rows and columns keep the photo's own pixel height and width; the image stored in the
		// record is the padded square.
		record.rows = load.getHeight();
		record.columns = load.getWidth();
		final int biggerSide = Math.max(load.getWidth(), load.getHeight());
		// 16 ビット PNG などの TYPE_CUSTOM では作れないので TYPE_INT_RGB にする
		record.image = new BufferedImage(biggerSide, biggerSide, load.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : load.getType());
		Graphics2D graphics = record.image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// 中央に配置し、余白は暗い灰色で埋める
		int top = (biggerSide - load.getHeight()) / 2;
		int left = (biggerSide - load.getWidth()) / 2;
		int bottom = top + load.getHeight();
		// The photo is centred in the square. For 4000 by 3000, the square is 4000 and the photo
		// starts at row 500, leaving 500 grey rows above and below.
		int right = left + load.getWidth();
		graphics.setColor(Color.DARK_GRAY);
		graphics.fillRect(0, 0, biggerSide, biggerSide);
		graphics.drawImage(load, left, top, right, bottom, 0, 0, load.getWidth(), load.getHeight(), Color.WHITE, this);
		graphics.dispose();

		// The square spans 3.0 world units by default; for a 4000 pixel square, offsetX is
		// 0.00075.
		record.offsetX = 3.0 / record.image.getWidth();
		return true;
	}

	/**
	 * イメージタイプ判定. 判定できなければ JPG
	 *
	 * @param targetFile
	 * @return
	 * @throws IOException
	 */
	private static String detectImageFormat(final File targetFile) throws IOException {
		// Uses the first reader ImageIO finds. Its format name is returned if its provider lists
		// file suffixes; a missing file, no reader, or no suffixes give "JPG".
		final String DEFAULT = "JPG";
		if (!targetFile.exists()) {
			return DEFAULT;
		}
		ImageInputStream imageInputStream = null;
		String result;
		try {
			imageInputStream = ImageIO.createImageInputStream(targetFile);
			Iterator<ImageReader> iter = ImageIO.getImageReaders(imageInputStream);
			if (!iter.hasNext()) {
				return DEFAULT;
			}
			ImageReader reader = iter.next();
			String[] suffix = reader.getOriginatingProvider().getFileSuffixes();
			if (suffix != null && suffix.length != 0) {
				result = reader.getFormatName();
			} else {
				result = DEFAULT;
			}
		} finally {
			// The stream is closed on every path, and an error while closing is ignored.
			try {
				if (imageInputStream != null) {
					imageInputStream.close();
				}
			} catch (IOException ignore) {
			}
		}
		return result;
	}

	private double convertToUnit(final double value, final JComboBox unitSelector) {
		// Converts a base value with UnitConverter.fromBaseUnits into the unit named by the
		// combo's selected item.
		return UnitConverter.fromBaseUnits(value, (String) unitSelector.getSelectedItem());
	}

	private double convertFromUnit(final double value, final JComboBox unitSelector) {
		// Converts a value in the combo's selected unit with UnitConverter.toSiUnits.
		return UnitConverter.toSiUnits(value, (String) unitSelector.getSelectedItem());
	}

	// 画像の縦幅を画像縦幅欄の単位で
	private double widthInUnit(final TargetData record) {
		// offsetX times the pixel rows is the photo's height in world units. At 0.0001 and 3000
		// rows it is 0.3, then converted to the unit in widthUnitCombo.
		return convertToUnit(record.offsetX * record.rows, widthUnitCombo);
	}

	/**
	 * The converted height is parsed back with the document's size unit to set the working
	 * targetSize.
	 */
	private void storeWidth(final TargetData record) {
		currentSettings.targetSize = UnitConverter.parseToBaseUnits(String.valueOf(widthInUnit(record)) + currentDocument.targetImageSizeUnit, currentDocument.targetImageSizeUnit);
	}

	private void storeCenter(final TargetData record) {
		// The marker is taken to photo coordinates and parsed with "m", and the results replace
		// targetX and targetY.
		PointD center = new PointD(toDisplayPoint(record.origin));
		double yValue = center.x;
		double zValue = center.y;
		double yBase = UnitConverter.parseToBaseUnits(String.valueOf(yValue) + "m", "m");
		double zBase = UnitConverter.parseToBaseUnits(String.valueOf(zValue) + "m", "m");
		currentSettings.targetX = yBase;
		currentSettings.targetY = zBase;
	}

	// 論理座標を画像左上を原点とする座標に変換する
	private PointD toDisplayPoint(final PointD point) {
		// Shifts the world origin to the photo's top-left corner and flips y downward. For a 4000
		// by 3000 photo at 0.00075, the half-square is 1.5 and the top margin 0.375, so world (0,
		// 0) becomes (1.5, 1.125), the photo's centre.
		double displayX = imageCenterOffset + (point.getX() - portraitMarginX);
		double displayY = imageCenterOffset - (point.getY() + landscapeMarginY);
		return new PointD(displayX, displayY);
	}

	// 画像左上を原点とする座標を論理座標に変換する
	private PointD toWorldPoint(double yValue, double zValue, TargetData record, boolean isInput) {
		// Inverse of toDisplayPoint. A pair of inputs both below Double.MIN_NORMAL, which covers
		// zero and negatives, returns the world origin instead of the photo corner.
		if (yValue < Double.MIN_NORMAL && zValue < Double.MIN_NORMAL) {
			return new PointD(0.0, 0.0);
		}
		// Margins are recomputed first because they depend on the shot's current offsetX.
		updateMargins(record);
		double yMeters = UnitConverter.toBaseUnits(yValue, "m");
		double zMeters = UnitConverter.toBaseUnits(zValue, "m");
		double baseX = portraitMarginX + yMeters - imageCenterOffset;
		double baseY = imageCenterOffset - (landscapeMarginY + zMeters);
		return new PointD(baseX, baseY);
	}

	/**
	 * 正方形画像内の写真の余白と中心位置を求める
	 */
	private void updateMargins(TargetData record) {
		// Only the longer side gets padding. For 4000 wide and 3000 high at 0.00075 the top margin
		// is 1000 × 0.00075 / 2 = 0.375, the side margin 0.0 and the half-square 1.5.
		int h = record.rows;
		int w = record.columns;
		if (h > w) {
			portraitMarginX = (h - w) * record.offsetX / 2.0;
			landscapeMarginY = 0.0;
		} else {
			portraitMarginX = 0.0;
			landscapeMarginY = (w - h) * record.offsetX / 2.0;
		}
		imageCenterOffset = record.image.getWidth() * record.offsetX / 2.0;
	}

	/**
	 * 単位変換が有効なら入力値を選択単位に変換して書き直す
	 *
	 * @param fieldId 入力欄の識別番号
	 * @param field 入力欄
	 * @param box 入力数値の現在単位
	 * @param formats 単位ごとの書式指定文字列
	 */
	private boolean validateField(final int fieldId, final JTextField field, final JComboBox box, final String... formats) {
		double value;
		String unit;
		// Rewrites the field only while unit conversion is on and the field has text. The formats
		// array is indexed by the combo's selected index, one per unit, six in all.
		if (currentDocument.unitConvert && !field.getText().isEmpty()) {
			value = unitConverter.syncInputField(fieldId, field, box, currentDocument, currentSettings, formats);
			// A NaN result leaves the text as it was and switches the one-shot conversion off.
			if (Double.isNaN(value)) {
				clearUnitConvert();
				return false;
			}

			// errorValue is reset from NaN so later checks of it start clean.
			if (Double.isNaN(currentSettings.errorValue)) {
				currentSettings.errorValue = 0.0;
			}

			unit = (String) box.getSelectedItem();
			if (UnitConverter.isSimpleUnit(unit)) {
				field.setText(String.format(formats[box.getSelectedIndex()], value));
			} else {
				value = UnitConverter.toBaseUnits(value, unit);
				field.setText(String.format(formats[box.getSelectedIndex()], value));
			}
		}
		// Runs on every call, so a conversion switched on by right-clicking the tabs applies to
		// one unit change only.
		clearUnitConvert();
		return true;
	}

	final void clearUnitConvert() {
		// Acts only while the right-click switch is active; ticking the checkbox alone leaves
		// unitConvertActive false, so it is not cleared here.
		if (currentSettings.unitConvertActive) {
			currentSettings.unitConvertActive = false;
			currentDocument.unitConvert = false;
			unitConvertCheckBox.setSelected(false);
		}
	}

	private void loadSettings(final TargetData item) {
		// The radios are cleared and the reference mode disabled, then re-enabled if the shot has
		// a positive length. applyMode finally reselects the mode stored with the shot.
		restoreViewState(item);
		updateColorLabel();
		gridTypeCombo.setSelectedIndex(item.gridStep);
		setGridControlsEnabled(true);
		setModeControlsEnabled(true);
		setLengthControlsEnabled(false);
		clearRadios();
		setReferenceEnabled(false);
		lengthField.setText(String.format("%3.1f", convertToUnit(item.offsetZ, lengthUnitCombo)));
		applySettingsButton.setEnabled(false);
		gridSpacingField.setText(String.format("%3.1f", convertToUnit(item.spacing, gridUnitCombo)));
		if (item.offsetZ > 0.0) {
			referenceRadio.setEnabled(true);
		}
		applyMode();
	}

	private void applyMode() {
		// Reselects the radio for modes 3 and 4; other modes leave all radios cleared. setMode
		// then restarts the undo history for the shot.
		switch (trackInput) {
			case 3:
				photoRadio.setEnabled(true);
				photoRadio.setSelected(true);
				setLengthControlsEnabled(true);
				break;
			case 4:
				referenceRadio.setEnabled(true);
				referenceRadio.setSelected(true);
				break;
			default:
				break;
		}
		if (!history.shots.isEmpty()) {
			TargetData aim = (TargetData) history.shots.get(selectedIndex);
			setMode(trackInput, aim);
		}
	}

	/**
	 * ルーラー色の表示を更新する
	 */
	private void updateColorLabel() {
		// With a shot, the swatch shows the shot's ruler colour with its alpha; otherwise the
		// current lineColor.
		if (!history.shots.isEmpty()) {
			TargetData targetRecord = (TargetData) history.shots.get(selectedIndex);
			lineColor = new Color(targetRecord.tertiaryColor.getRGB(), true);
		}
		colorSwatchLabel.setForeground(lineColor);
	}

	private void clearRadios() {
		photoRadio.setSelected(false);
		referenceRadio.setSelected(false);
	}

	private void setGridControlsEnabled(final boolean enabled) {
		gridSpacingField.setEnabled(enabled);
		gridUnitCombo.setEnabled(enabled);
		gridTypeCombo.setEnabled(enabled);
		// The apply button is only disabled here; enabling waits for a field, colour or combo
		// change.
		if (!enabled) {
			applySettingsButton.setEnabled(enabled);
		}
		resetButton.setEnabled(enabled);
		colorSwatchLabel.setEnabled(enabled);
		gridSpacingLabel.setEnabled(enabled);
		gridTypeLabel.setEnabled(enabled);
		lineColorLabel.setEnabled(enabled);
		colorSwatchLabel.setEnabled(enabled);
	}

	private void setModeControlsEnabled(final boolean enabled) {
		// Disabling the modes also disables the length row; enabling leaves the length row alone.
		if (!enabled) {
			setLengthControlsEnabled(enabled);
		}
		photoRadio.setEnabled(enabled);
		referenceRadio.setEnabled(enabled);
	}

	final void setLengthControlsEnabled(final boolean enabled) {
		dimensionLabel.setEnabled(enabled);
		lengthField.setEnabled(enabled);
		lengthUnitCombo.setEnabled(enabled);
		confirmButton.setEnabled(enabled);
	}

	private void setDimensionControlsEnabled(final boolean enabled) {
		xValueField.setEnabled(enabled);
		yValueField.setEnabled(enabled);
		zValueField.setEnabled(enabled);
		widthUnitCombo.setEnabled(enabled);
		xUnitCombo.setEnabled(enabled);
		yUnitCombo.setEnabled(enabled);
		heightLabel.setEnabled(enabled);
		centerXLabel.setEnabled(enabled);
		centerYLabel.setEnabled(enabled);
		// Enabling the numeric fields re-enables the apply button only if a value has changed.
		if (!enabled) {
			applyButton.setEnabled(enabled);
		} else {
			applyButton.setEnabled(hasModifiedValue);
		}
		readValuesButton.setEnabled(enabled);
	}

	final void markChanged() {
		// Called when a numeric field gains focus or a unit changes, so focus alone counts as a
		// change.
		hasModifiedValue = true;
		applyButton.setEnabled(true);
	}

	/**
	 * 数値指定が未確定のとき継続するか確認する
	 *
	 * @return 継続するなら true
	 */
	final boolean confirmNumericOverride() {
		// The first option is the default. Any answer but the second, including closing the
		// dialog, returns true and means keep editing the numeric values.
		Object[] options = {"継続", "中止"};
		final String TITLE_LINE = "標的寸法指定図 ";
		int response = JOptionPane.showOptionDialog(this, "数値指定の確定ボタンが押されていません。\n" + "中止すると修正が反映されません。\n数値指定を継続しますか、中止しますか？", TITLE_LINE, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		return response != JOptionPane.NO_OPTION;
	}

	final void selectPhotoMode() {
		// Used when a length could not be applied, so the user stays in the photo-length mode with
		// the length row enabled.
		clearRadios();
		setReferenceEnabled(false);
		photoRadio.setSelected(true);
		photoRadio.setEnabled(true);
		setLengthControlsEnabled(true);
	}

	/**
	 * モードごとの入力欄の有効状態を切り替える
	 */
	private void updateModeControls(int mode) {
		// Mode 6 enables the numeric fields, mode 3 the length row, and 4 leaves its radio
		// selected; every other radio is cleared. Mode 0 clears all three.
		if (mode != 6) {
			numericRadio.setSelected(false);
			setDimensionControlsEnabled(false);
		} else {
			setDimensionControlsEnabled(true);
			applyButton.setEnabled(hasModifiedValue);
		}
		if (mode != 3) {
			photoRadio.setSelected(false);
			setLengthControlsEnabled(false);
		} else {
			setLengthControlsEnabled(true);
		}
		if (mode != 4) {
			referenceRadio.setSelected(false);
		}
		if (!history.shots.isEmpty()) {
			TargetData aim = (TargetData) history.shots.get(selectedIndex);
			setMode(trackInput, aim);
		}
	}

	/**
	 * 未確定の入力を確認してから指定を終える
	 *
	 * @return 終了してよければ true
	 */
	final boolean validateAndApply() {
		// Each active mode must finish cleanly before the window can hand on values. Unconfirmed
		// numeric edits the user keeps editing, a length that fails, or pending settings the user
		// continues with all return false.
		boolean confirmed = false;
		if (numericRadio.isSelected()) {
			if (hasModifiedValue && confirmNumericOverride()) {
				referenceRadio.setSelected(false);
				return false;
			}
			confirmed = true;
		} else if (photoRadio.isSelected()) {
			if (!applyLengthInput(true)) {
				selectPhotoMode();
				return false;
			}
			confirmed = true;
		}
		if (applySettingsButton.isEnabled()) {
			Object[] options = {
					"継続",
					"中止"
			};
			final String TITLE_LINE = "標的寸法指定図 ";
			int response = JOptionPane.showOptionDialog(this,
					"設定タブの確定ボタンが押されていません。\n" + "中止すると修正が反映されません。\n設定を継続しますか、中止しますか？",
					TITLE_LINE,
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					options,
					options[0]);
			if (response != JOptionPane.NO_OPTION) {
				return false;
			}
		}
		// Leaving every mode clears the radios, and confirmed resets the view only when a mode was
		// actually completed.
		setMode(0, null);
		updateModeControls(trackInput);
		refreshView(confirmed);
		return true;
	}

	/**
	 * 写真透明度欄の値を読み取る
	 *
	 * @param openDialog
	 * @return 0～1 の値、無効なら NaN
	 */
	final double readOpacity(boolean openDialog) {
		// Parses like readLength, offering one re-entry prompt when a dialog is allowed.
		String value = opacityField.getText();
		final String TITLE_LINE = "標的寸法指定図 ";

		double numericValue;
		try {
			numericValue = Double.valueOf(value);
		} catch (NumberFormatException e) {
			if (!openDialog) {
				return Double.NaN;
			}
			String payload = JOptionPane.showInputDialog(this, "入力された透明度合いの値が正しくありません。\n" + "　半角文字の数値を入力してください。", TITLE_LINE, JOptionPane.QUESTION_MESSAGE);

			try {
				numericValue = Double.valueOf(payload);
			} catch (NumberFormatException dummy) {
				JOptionPane.showMessageDialog(this, "有効な透明度合いの値が得られませんでした。\n", TITLE_LINE, JOptionPane.ERROR_MESSAGE);
				return Double.NaN;
			} catch (NullPointerException ignore) {
				return Double.NaN;
			}
			opacityField.setText(payload);
		}
		// With a dialog, values outside 0 inclusive to 1 exclusive are rejected. Silent reads are
		// clamped into 0 to 1 instead.
		if (openDialog) {
			if (numericValue < 0.0) {
				JOptionPane.showMessageDialog(this, "入力された透明度合いの値はマイナスでした。0\uff5e1未満の値を入れてください。", TITLE_LINE, JOptionPane.ERROR_MESSAGE);
				return Double.NaN;
			}
			if (numericValue >= 1.0) {
				JOptionPane.showMessageDialog(this, "入力された透明度合いの値は1以上でした。0\uff5e1未満の値を入れてください。", TITLE_LINE, JOptionPane.ERROR_MESSAGE);
				return Double.NaN;
			}
		}

		double outcome;
		// The text "NaN" parses to NaN and passes both range tests, so it ends here as 0.5.
		if (Double.isNaN(numericValue)) {
			outcome = 0.5;
		} else {
			outcome = Math.min(Math.max(numericValue, 0.0), 1.0);
		}
		return outcome;
	}

	private void restoreViewState(final TargetData image) {
		// Copies the shot's view angle, mode and ruler colour to the frame; the colour gets a new
		// Color object with the same alpha.
		ratioDegree = image.angle;
		trackInput = image.index;
		lineColor = new Color(image.tertiaryColor.getRGB(), true);
	}

	/**
	 * 表示範囲と画像データの全ての点を伸縮する
	 *
	 * @param zoom 倍率
	 * @param image 画像データ
	 */
	private void setZoom(final double zoom, final TargetData image) {
		// Scales the view about the origin, so a centre at 0.5 moves to 1.0 when the zoom is 2.
		viewAnchor.scale(zoom, zoom);
		viewMin.scale(zoom, zoom);
		viewMax.scale(zoom, zoom);
		applyZoomToSelection(image, zoom, zoom);
	}

	private void applyZoomToSelection(final TargetData image, final double scaleX, final double scaleY) {
		Quad translatedQuad = new Quad(1.0);
		scaleAllPoints(translatedQuad, image, scaleX, scaleY);
	}

	/**
	 * Every stored point of the shot is scaled by the same factors so the line and marker keep
	 * their places on the photo.
	 */
	private static void scaleAllPoints(final Quad boxed, final TargetData image, final double scaleX, final double scaleY) {
		boxed.shift(scaleX, scaleY);
		image.quad.shift(scaleX, scaleY);
		image.center.scale(scaleX, scaleY);
		image.axisX.scale(scaleX);
		image.axisY.scale(scaleX);
		image.origin.scale(scaleX, scaleY);
		image.sideB.shift(scaleX, scaleY);
		image.sideA.shift(scaleX, scaleY);
		image.items.stream().forEach(point -> ((PointD) point).scale(scaleX, scaleY));
	}

	/**
	 * 押した位置が寸法線の端点の円内なら、その端点をポインタ位置へ移す
	 */
	static boolean dragLengthEndpoint(CalibrationFrame frame, PointD pressed, PointD pointer) {
		// The pointer is adjusted by dragDelta through offsetBy and clamped to the photo, so an
		// end grabbed off-centre does not jump to the pointer.
		PointD moved = new PointD(pointer);
		moved.offsetBy(frame.dragDelta);
		moved.setFrom(frame.clampToView(moved));
		boolean hit = false;
		TargetData record;
		Segment line;
		if (!frame.history.shots.isEmpty() && (record = (TargetData) frame.history.shots.get(frame.selectedIndex)) != null && (line = record.sideA) != null) {
			// The hit radius is 12 pixels in world units; with scaleX 200 that is 0.06. The start
			// is tested first, so when both ends are in reach the start moves.
			double radius = frame.toWorldX(12 + frame.toPixelX(0.0));
			if (line.start.distance(pressed) <= radius) {
				frame.overlayLayer.redraw();
				line.start.setFrom(moved);
				frame.drawLengthOverlay();
				hit = true;
			} else if (line.end.distance(pressed) <= radius) {
				frame.overlayLayer.redraw();
				line.end.setFrom(moved);
				frame.drawLengthOverlay();
				hit = true;
			}
		}
		return hit;
	}

	static PointD clampPoint(CalibrationFrame frame, PointD point) {
		return frame.clampToView(point);
	}

	/**
	 * 押した位置が照準点の円内なら、照準点をポインタ位置へ移す
	 */
	static boolean dragAimPoint(CalibrationFrame frame, PointD pressed, PointD pointer) {
		// Same as dragLengthEndpoint for the marker, with an 18 pixel radius that matches the 36
		// pixel circle drawn around it.
		PointD moved = new PointD(pointer);
		moved.offsetBy(frame.dragDelta);
		moved.setFrom(frame.clampToView(moved));
		boolean hit = false;
		TargetData record;
		PointD origin;
		if (!frame.history.shots.isEmpty() && (record = (TargetData) frame.history.shots.get(frame.selectedIndex)) != null && (origin = record.origin) != null) {
			double radius = frame.toWorldX(18 + frame.toPixelX(0.0));
			if (origin.distance(pressed) <= radius) {
				frame.overlayLayer.redraw();
				record.origin.setFrom(moved);
				frame.drawCoordinateOverlay();
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * Uses the same shift for both edges of each axis, so it tests moving the whole view by (dx,
	 * dy).
	 */
	static boolean isShiftOutOfView(CalibrationFrame frame, double dx, double dy) {
		return frame.isOutOfView(dx, dy, dx, dy);
	}

	static double worldToPixelX(CalibrationFrame frame, double value) {
		// Unrounded version of toPixelX, for callers that need fractional pixels.
		return value * frame.scaleX + frame.offsetX;
	}

	static double worldToPixelY(CalibrationFrame frame, double value) {
		return value * frame.scaleY + frame.offsetY;
	}

	static double pixelToWorldX(CalibrationFrame frame, double value) {
		return frame.toWorldXExact(value);
	}

	static double pixelToWorldY(CalibrationFrame frame, double value) {
		return frame.toWorldYExact(value);
	}

	static void storeCenterOf(CalibrationFrame frame, TargetData record) {
		frame.storeCenter(record);
	}

	/**
	 * 選択中の画像データを undo 記録に加える
	 */
	static void saveUndoSnapshot(CalibrationFrame frame) {
		TargetData record;
		// Adds the selected shot's current state to its own undo history, found at the same index
		// in undoStack.
		if (!frame.history.shots.isEmpty() && (record = (TargetData) frame.history.shots.get(frame.selectedIndex)) != null) {
			((CalibrationUndoHistory) frame.undoStack.get(frame.selectedIndex)).save(record);
		}
	}

	static double columnToWorldX(CalibrationFrame frame, int column) {
		return frame.toWorldX(column);
	}

	static double rowToWorldY(CalibrationFrame frame, int row) {
		return frame.toWorldY(row);
	}

	static int originPixelX(CalibrationFrame frame, double value) {
		return frame.toPixelX(0.0);
	}

	/**
	 * 端点の近くを押したときはポインタと端点のずれを記録する
	 */
	static void updateDragDelta(CalibrationFrame frame, double radius, double distance, PointD pointer) {
		// Within the radius, the pointer's displacement from panOrigin is recorded through
		// offsetFrom so a drag keeps that gap; otherwise the delta is zero.
		if (distance <= radius) {
			frame.dragDelta = new PointD(pointer);
			frame.dragDelta.offsetFrom(frame.panOrigin);
			return;
		}
		frame.dragDelta = new PointD();
	}

	static boolean exceedsView(CalibrationFrame frame, double marginLeft, double marginBottom, double marginRight, double marginTop) {
		return frame.isOutOfView(marginLeft, marginBottom, marginRight, marginTop);
	}

	static void closeActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// Values are passed on and the window closed only after every pending edit has been
		// settled.
		if (frame.validateAndApply()) {
			frame.storeSettings();
			DKS2000.updateMainView();
			frame.dispose();
		}
	}

	/**
	 * 右クリックで単位変換を切り替える
	 */
	static void settingsTabsMouseClicked(CalibrationFrame frame, MouseEvent event) {
		// A right click toggles the one-shot conversion. With it off, both flags and the checkbox
		// turn on. With both on, it is cleared. With the checkbox on but the flag off, nothing
		// changes.
		if (event.getButton() == MouseEvent.BUTTON3) {
			if (!frame.currentDocument.unitConvert || frame.currentSettings.unitConvertActive) {
				if (frame.currentDocument.unitConvert && frame.currentSettings.unitConvertActive) {
					frame.clearUnitConvert();
					return;
				}
				frame.currentSettings.unitConvertActive = true;
				frame.unitConvertCheckBox.setSelected(true);
				frame.currentDocument.unitConvert = true;
			}
		}
	}

	static void photoModeActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// Any click on the photo mode makes the aim-point mode selectable once a photo is loaded.
		if (!frame.referenceRadio.isEnabled() && !frame.history.shots.isEmpty()) {
			frame.setReferenceEnabled(true);
		}
		// Unconfirmed numeric edits that the user keeps editing cancel the switch.
		if (frame.numericRadio.isSelected() && frame.hasModifiedValue && frame.confirmNumericOverride()) {
			frame.photoRadio.setSelected(false);
			return;
		}
		// Selecting starts mode 3 with a reset view. Deselecting applies the typed length first
		// and falls back to the photo-length mode if that fails.
		if (frame.photoRadio.isSelected()) {
			frame.setMode(3, null);
			frame.updateModeControls(frame.trackInput);
			frame.refreshView(true);
			return;
		}
		if (!frame.applyLengthInput(true)) {
			frame.selectPhotoMode();
			return;
		}
		frame.setMode(0, null);
		frame.setLengthControlsEnabled(false);
		frame.refreshView(true);
	}

	static void referenceModeActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// confirmed records that a previous mode was completed, and only then is the view reset.
		boolean confirmed = false;
		if (frame.numericRadio.isSelected()) {
			if (frame.hasModifiedValue && frame.confirmNumericOverride()) {
				frame.referenceRadio.setSelected(false);
				return;
			}
			confirmed = true;
		} else if (frame.photoRadio.isSelected()) {
			if (!frame.applyLengthInput(true)) {
				frame.selectPhotoMode();
				return;
			}
			confirmed = true;
		}
		frame.setMode(4, null);
		frame.updateModeControls(frame.trackInput);
		frame.refreshView(confirmed);
	}

	static void dimensionLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(78));
	}

	static void dimensionLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void lengthFieldFocusGained(CalibrationFrame frame, FocusEvent event) {
		// Typing a length makes the aim-point mode available and enables the confirm button even
		// before a value is applied.
		frame.referenceRadio.setEnabled(true);
		frame.confirmButton.setEnabled(true);
	}

	static void lengthFieldMouseClicked(CalibrationFrame frame, MouseEvent event) {
		if (frame.lengthField.isEnabled()) {
			frame.showFieldMenu(frame.lengthField, event);
		}
	}

	static void helpActionPerformed(CalibrationFrame frame, ActionEvent event) {
		JOptionPane.showMessageDialog(frame,
				"\uff0a \u57fa\u672c\u64cd\u4f5c\u3068\u3057\u3066\u3001\u753b\u9762\u4e0a\u3067\u30de\u30a6\u30b9\u30db\u30a4\u30fc\u30eb\u3092\u56de\u3059\u3068\u5199\u771f\u306e\u62e1\u5927\u30fb\u7e2e\u5c0f\u304c\u3067\u304d\u307e\u3059\u3002\u30de\u30a6\u30b9\u3067\u30c9\u30e9\u30b0\u3059\u308b\u3068\u62e1\u5927\u8868\u793a\u3092\u79fb\u52d5\u3059\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u3059\u3002\n\u3000\u5bf8\u6cd5\u7dda\u3084\u7167\u6e96\u70b9\u306e\u7aef\u70b9\u306e\u5186\u5185\u3067\u30af\u30ea\u30c3\u30af\u3057\u3066\u30c9\u30e9\u30b0\u3059\u308b\u3068\u7aef\u70b9\u3092\u79fb\u52d5\u3067\u304d\u307e\u3059\u3002\n\u3000\u7aef\u70b9\u306e\u5186\u5916\u3067\u30de\u30a6\u30b9\u306e\u53f3\u30dc\u30bf\u30f3(\u307e\u305f\u306f\u30bb\u30f3\u30bf\u30fc\u30dc\u30bf\u30f3\u3001\u5de6\u30c0\u30d6\u30eb\u30af\u30ea\u30c3\u30af)\u3092\u62bc\u3059\u3068\u8fd1\u304f\u306e\u7aef\u70b9\u3084\u6b21\u306e\u7aef\u70b9\u3092\u4e2d\u5fc3\u306b\u8868\u793a\u3057\u307e\u3059\u3002\n\u3000\u300cCtrl+z\u300d\u30ad\u30fc(\u30b3\u30f3\u30c8\u30ed\u30fc\u30eb\u30ad\u30fc\u3092\u62bc\u3057\u306a\u304c\u3089z\u3092\u62bc\u3059)\u307e\u305f\u306f\u3001\u753b\u9762\u306eCtrl+z\u30e9\u30d9\u30eb\u3092\u30af\u30ea\u30c3\u30af\u3059\u308b\u3068\u3001\u4ee5\u524d\u306e\u52d5\u4f5c\u3092\u53d6\u308a\u6d88\u305b\u307e\u3059\u3002\n\u3000\u307e\u305f\u3001\u30de\u30a6\u30b9\u30dd\u30a4\u30f3\u30bf\u304c\u56f3\u306e\u4e2d\u306b\u3042\u308b\u5834\u5408\u306f\u30ad\u30fc\u30dc\u30fc\u30c9\u3067\u3082\u64cd\u4f5c\u3067\u304d\u307e\u3059\u3002\u77e2\u5370\u30ad\u30fc\u300cb\u300d\u300ch\u300d\u300cn\u300d\u300cm\u300d\u306f\u79fb\u52d5\u3067\u300cz\u300d\u300c+\u300d\u306f\u62e1\u5927\u3001\n \u300cx\u300d\u300c-\u300d\u306f\u7e2e\u5c0f\u3001\u300cHome\u300d\u300cNumpad0\u300d\u300cc\u300d\u306f\u7aef\u70b9\u3092\u4e2d\u5fc3\u306b\u8868\u793a\u3057\u307e\u3059\u3002\u7aef\u70b9\u306e\u79fb\u52d5\u306f\u300cESC\u300d\u300cEnd\u300d\u30ad\u30fc\u3067\u753b\u9762\u79fb\u52d5\u306b\u5207\u308a\u66ff\u3048\u307e\u3059\u3002\n\n\uff0a \u6a19\u7684\u306e\u5bf8\u6cd5\u3092\u6307\u5b9a\u3057\u3066\u5199\u771f\u753b\u50cf\u304b\u3089\u76f8\u5bfe\u7684\u306b\u6a19\u7684\u306e\u7e26\u65b9\u5411\u306e\u9577\u3055\u3092\u8a08\u7b97\u3057\u307e\u3059\u3002\n \u300c\u5199\u771f\u5bf8\u6cd5\u6307\u5b9a\u300d\u3067\u306f\u3001\u5199\u3063\u305f\u6a19\u7684\u7d19\u3067\u9577\u3055\u304c\u308f\u304b\u3063\u3066\u3044\u308b\u7aef\u70b9\u30922\u70b9\u6307\u5b9a\u3057\u3066\u5bf8\u6cd5\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\u3000\u5199\u771f\u5bf8\u6cd5\u6307\u5b9a\u30e9\u30b8\u30aa\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af\u3059\u308b\u3068\u5bf8\u6cd5\u7dda\u304c\u73fe\u308c\u3001\u306f\u3058\u306e\u4e38\u3044\u70b9\u3092\u30c9\u30e9\u30b0\u3057\u3066\u5199\u771f\u306b\u5199\u3063\u305f\u7aef\u70b9\u3092\u6307\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\uff0a \u6b21\u306b\u3001\u7167\u6e96\u70b9\u3092\u6c7a\u3081\u307e\u3059\u3002\u300c\u7167\u6e96\u70b9\u6307\u5b9a\u300d\u30e9\u30b8\u30aa\u30dc\u30bf\u30f3\u3092\u30af\u30ea\u30c3\u30af\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\u3000\u753b\u9762\u306b\u5341\u5b57\u306e\u6a19\u6e96\u7dda\u304c\u73fe\u308c\u307e\u3059\u304b\u3089\u3001\u4e2d\u5fc3\u306e\u4e38\u3044\u5186\u3092\u30c9\u30e9\u30b0\u3057\u3066\u72d9\u3044\u3092\u3064\u3051\u305f\u3044\u70b9\u3092\u6307\u5b9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002\n\u3000\u307e\u305f\u3001\u300c\u6570\u5024\u76f4\u63a5\u6307\u5b9a\u300d\u30e9\u30b8\u30aa\u30dc\u30bf\u30f3\u3092\u62bc\u3059\u3068\u3001\u6570\u5024\u3092\u76f4\u63a5\u5165\u308c\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u3059\u3002\u78ba\u5b9a\u30dc\u30bf\u30f3\u3092\u62bc\u3055\u306a\u3044\u3068\u53cd\u6620\u3055\u308c\u307e\u305b\u3093\u3002\n\n\uff0a \u753b\u9762\u306e\u53f3\u4e0a\u306e\u300c\u9589\u3058\u308b\u300d\u30dc\u30bf\u30f3\u3092\u62bc\u3059\u3053\u3068\u3067\u30e1\u30a4\u30f3\u30b3\u30f3\u30c8\u30ed\u30fc\u30eb\u30d1\u30cd\u30eb\u306e\u6a19\u7684\u753b\u50cf\u30bf\u30d6\u306e\u6570\u5024\u306b\u3001\u3053\u306e\u56f3\u3067\u4f5c\u6210\u3057\u305f\u6570\u5024\u304c\u53cd\u6620\u3055\u308c\u307e\u3059\u3002\n\u3000\u30a6\u30a4\u30f3\u30c9\u30a6\u306e\u53f3\u4e0a\u306e\u300c\u00d7\u300d\u30de\u30fc\u30af\u3067\u9589\u3058\u305f\u5834\u5408\u306f\u3001\u3053\u306e\u56f3\u3067\u8a2d\u5b9a\u3057\u305f\u5024\u306f\u7834\u68c4\u3055\u308c\u307e\u3059\u306e\u3067\u3001\u3054\u6ce8\u610f\u304f\u3060\u3055\u3044\u3002\n\u25cf DKS2000\u3092\u5c55\u958b\u3057\u305f\u30d5\u30a9\u30eb\u30c0\u30fc\u306bmanual\u3068\u3044\u3046\u30d5\u30a9\u30eb\u30c0\u30fc\u304c\u3042\u308a\u307e\u3059\u306e\u3067index.htm\u3092\u30af\u30ea\u30c3\u30af\u3057\u3066\u30de\u30cb\u30e5\u30a2\u30eb\u3092\u53c2\u7167\u3057\u3066\u304f\u3060\u3055\u3044\u3002",
				"標的寸法指定図 ", JOptionPane.INFORMATION_MESSAGE);
	}

	static void yValueFieldFocusGained(CalibrationFrame frame, FocusEvent event) {
		// Focus marks the numeric values as changed and enables the apply button.
		frame.markChanged();
	}

	static void yValueFieldMouseClicked(CalibrationFrame frame, MouseEvent event) {
		if (frame.yValueField.isEnabled()) {
			frame.showFieldMenu(frame.yValueField, event);
		}
	}

	static void zValueFieldFocusGained(CalibrationFrame frame, FocusEvent event) {
		frame.markChanged();
	}

	static void zValueFieldMouseClicked(CalibrationFrame frame, MouseEvent event) {
		if (frame.zValueField.isEnabled()) {
			frame.showFieldMenu(frame.zValueField, event);
		}
	}

	static void xValueFieldFocusGained(CalibrationFrame frame, FocusEvent event) {
		frame.markChanged();
	}

	static void xValueFieldMouseClicked(CalibrationFrame frame, MouseEvent event) {
		if (frame.xValueField.isEnabled()) {
			frame.showFieldMenu(frame.xValueField, event);
		}
	}

	static void widthUnitStateChanged(CalibrationFrame frame, ItemEvent event) {
		// The text is stored before validateField, the unit after, so the document still holds the
		// previous unit while the field is converted; 42, 43, 44, 61 and 62 are passed through
		// unchanged.
		if (event.getStateChange() == ItemEvent.SELECTED && frame.initialized) {
			frame.markChanged();
			frame.currentDocument.targetImageSize = frame.xValueField.getText();
			frame.validateField(42, frame.xValueField, frame.widthUnitCombo, "%.2f", "%.3f", "%.1f", "%.2f", "%.3f", "%.3f");
			frame.currentDocument.targetImageSizeUnit = (String) frame.widthUnitCombo.getSelectedItem();
		}
	}

	static void xUnitStateChanged(CalibrationFrame frame, ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED && frame.initialized) {
			frame.markChanged();
			frame.currentDocument.targetImageXpos = frame.yValueField.getText();
			frame.validateField(43, frame.yValueField, frame.xUnitCombo, "%.2f", "%.3f", "%.1f", "%.2f", "%.3f", "%.3f");
			frame.currentDocument.targetImageXposUnit = (String) frame.xUnitCombo.getSelectedItem();
		}
	}

	static void yUnitStateChanged(CalibrationFrame frame, ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED && frame.initialized) {
			frame.markChanged();
			frame.currentDocument.targetImageYpos = frame.zValueField.getText();
			frame.validateField(44, frame.zValueField, frame.yUnitCombo, "%.2f", "%.3f", "%.1f", "%.2f", "%.3f", "%.3f");
			frame.currentDocument.targetImageYposUnit = (String) frame.yUnitCombo.getSelectedItem();
		}
	}

	static void lengthUnitStateChanged(CalibrationFrame frame, ItemEvent event) {
		if (event.getStateChange() == ItemEvent.SELECTED && frame.initialized) {
			frame.currentDocument.rulerRealLength = frame.lengthField.getText();
			frame.validateField(61, frame.lengthField, frame.lengthUnitCombo, "%.2f", "%.3f", "%.1f", "%.2f", "%.3f", "%.3f");
			frame.currentDocument.rulerRealLengthUnit = (String) frame.lengthUnitCombo.getSelectedItem();
			frame.referenceRadio.setEnabled(true);
			frame.confirmButton.setEnabled(true);
		}
	}

	/**
	 * 数値直接指定の値を読み取り、縮尺と照準点に反映する
	 */
	static void applyActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// Each field is read in turn. Empty text, or a value that leaves errorValue NaN, sets the
		// matching working value to zero.
		frame.currentDocument.targetImageSize = frame.xValueField.getText();
		frame.currentDocument.targetImageSizeUnit = (String) frame.widthUnitCombo.getSelectedItem();
		if (!frame.currentDocument.targetImageSize.equals("")) {
			// errorValue は拒否された値で NaN のまま残るので、各欄を読む前に戻す
			frame.currentSettings.errorValue = 0.0;
			frame.unitConverter.applyInputField(42, frame.xValueField, null, frame.currentDocument, frame.currentSettings, frame);
			if (Double.isNaN(frame.currentSettings.errorValue)) {
				frame.currentSettings.targetSize = 0.0;
			}
		} else {
			frame.currentSettings.targetSize = 0.0;
		}
		frame.currentDocument.targetImageXpos = frame.yValueField.getText();
		frame.currentDocument.targetImageXposUnit = (String) frame.xUnitCombo.getSelectedItem();
		if (!frame.currentDocument.targetImageXpos.equals("")) {
			frame.currentSettings.errorValue = 0.0;
			frame.unitConverter.applyInputField(43, frame.yValueField, null, frame.currentDocument, frame.currentSettings, frame);
			if (Double.isNaN(frame.currentSettings.errorValue)) {
				frame.currentSettings.targetX = 0.0;
			}
		} else {
			frame.currentSettings.targetX = 0.0;
		}
		frame.currentDocument.targetImageYpos = frame.zValueField.getText();
		frame.currentDocument.targetImageYposUnit = (String) frame.yUnitCombo.getSelectedItem();
		if (!frame.currentDocument.targetImageYpos.equals("")) {
			frame.currentSettings.errorValue = 0.0;
			frame.unitConverter.applyInputField(44, frame.zValueField, null, frame.currentDocument, frame.currentSettings, frame);
			if (Double.isNaN(frame.currentSettings.errorValue)) {
				frame.currentSettings.targetY = 0.0;
			}
		} else {
			frame.currentSettings.targetY = 0.0;
		}
		if (!frame.history.shots.empty()) {
			TargetData record = (TargetData) frame.history.shots.get(frame.selectedIndex);
			// previous is the old per-pixel length, needed to rescale offsetZ against the new one.
			double previous = record.offsetX;
			double perPixel = UnitConverter.toBaseUnits(frame.currentSettings.targetSize, "m") / record.rows;
			// offsetZ is scaled by the ratio of new to old length per pixel, so the dimension line
			// keeps its length on the photo: offsetX going from 0.001 to 0.002 doubles offsetZ.
			// rescaleLine then sees the changed ratio and rescales the view and points. Only a
			// positive height changes the scale.
			if (perPixel > 0.0) {
				record.offsetZ *= perPixel / previous;
			}
			// rescaleLine は照準点の座標を今の位置から求め直すので、入力された座標を戻す
			PointD typed = new PointD(frame.currentSettings.targetX, frame.currentSettings.targetY);
			// The rescale recalculates the marker position from the old point, so the typed
			// coordinates are saved before it and written back after it.
			frame.rescaleLine(record.offsetZ, new Segment(record.sideA), record);
			frame.currentSettings.targetX = typed.x;
			frame.currentSettings.targetY = typed.y;
			frame.lengthUnitCombo.setSelectedItem(frame.currentDocument.rulerRealLengthUnit);
			// The length row shows the rescaled line length, two decimals, in the document's ruler
			// unit.
			String lengthTemp = String.format("%.2f", frame.convertToUnit(record.offsetZ, frame.lengthUnitCombo));
			frame.lengthField.setText(lengthTemp);
			frame.currentDocument.rulerRealLength = lengthTemp;
			frame.currentSettings.lengthValue = UnitConverter.parseToBaseUnits(lengthTemp + frame.currentDocument.rulerRealLengthUnit, frame.currentDocument.rulerRealLengthUnit);
			// The marker is placed at the typed photo coordinates; zeros place it at the centre.
			record.origin = frame.toWorldPoint(frame.currentSettings.targetX, frame.currentSettings.targetY, record, true);
		}
		frame.numericRadio.setSelected(false);
		frame.hasModifiedValue = false;
		frame.applyButton.setEnabled(frame.hasModifiedValue);
		// Clearing the modified flag and reloading the shot makes the form show what was applied.
		frame.loadSelected();
	}

	static void numericModeActionPerformed(CalibrationFrame frame, ActionEvent event) {
		boolean confirmed = false;
		// Coming from the photo mode, the length must apply first. Deselecting with unconfirmed
		// edits that the user keeps editing keeps the numeric mode on; otherwise deselecting ends
		// in mode 0.
		if (frame.photoRadio.isSelected()) {
			if (!frame.applyLengthInput(true)) {
				frame.selectPhotoMode();
				return;
			}
			confirmed = true;
			frame.setMode(6, null);
		} else if (!frame.numericRadio.isSelected()) {
			if (frame.hasModifiedValue && frame.confirmNumericOverride()) {
				frame.setMode(6, null);
				frame.numericRadio.setSelected(true);
			} else {
				frame.setMode(0, null);
			}
		} else {
			frame.setMode(6, null);
		}
		frame.updateModeControls(frame.trackInput);
		frame.refreshView(confirmed);
	}

	static void heightLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(53));
	}

	static void heightLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void centerXLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(54));
	}

	static void centerXLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void centerYLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(55));
	}

	static void centerYLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	/**
	 * 画面上の値を数値直接指定欄に書き出す
	 */
	static void readValuesActionPerformed(CalibrationFrame frame, ActionEvent event) {
		if (!frame.history.shots.empty()) {
			// Writes the photo height and the marker coordinates, each in its own unit, into the
			// numeric fields and marks them changed so they can be applied.
			double height = frame.widthInUnit((TargetData) frame.history.shots.get(frame.selectedIndex));
			String selectedItem = (String) frame.widthUnitCombo.getSelectedItem();
			double value = UnitConverter.parseToBaseUnits(String.valueOf(height) + selectedItem, selectedItem);
			frame.xValueField.setText(frame.formatInUnit("%3.2f", value, frame.widthUnitCombo));
			frame.yValueField.setText(frame.formatInUnit("%3.2f", frame.currentSettings.targetX, frame.xUnitCombo));
			frame.zValueField.setText(frame.formatInUnit("%3.2f", frame.currentSettings.targetY, frame.yUnitCombo));
			frame.markChanged();
		}
	}

	static void confirmActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// The undo history restarts before the typed length rescales the view.
		frame.restoreHistoryState();
		frame.applyDimensionInput(true);
		frame.confirmButton.setEnabled(false);
	}

	static void gridSpacingLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(75));
	}

	static void gridSpacingLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void gridSpacingFieldFocusGained(CalibrationFrame frame, FocusEvent event) {
		// Focusing an enabled spacing field enables the apply button.
		if (frame.gridSpacingField.isEnabled()) {
			frame.applySettingsButton.setEnabled(true);
		}
	}

	static void gridSpacingFieldMouseClicked(CalibrationFrame frame, MouseEvent event) {
		if (frame.gridSpacingField.isEnabled()) {
			frame.showFieldMenu(frame.gridSpacingField, event);
		}
	}

	/**
	 * その他設定タブの値を選択中の画像データと設定に反映する
	 */
	static void applySettingsActionPerformed(CalibrationFrame frame, ActionEvent event) {
		TargetData record;
		boolean valid;
		if (!frame.history.shots.isEmpty() && (record = (TargetData) frame.history.shots.get(frame.selectedIndex)) != null) {
			// Opacity is read first. If it is invalid, the record's scale is kept and nothing
			// else is applied.
			double opacity = frame.readOpacity(true);
			if (Double.isNaN(opacity)) {
				valid = false;
			} else {
				record.scale = opacity;
				record.defaultText = frame.opacityField.getText();
				double spacing = frame.readGridSpacing(true);
				if (!Double.isNaN(spacing)) {
					record.spacing = spacing;
					record.tertiaryColor = new Color(frame.lineColor.getRGB(), true);
					record.gridStep = frame.gridTypeCombo.getSelectedIndex();
					valid = true;
				} else {
					valid = false;
				}
			}
		} else {
			valid = false;
		}
		// On success both the working and the saved documents get the spacing, colour, grid type
		// and transparency, so they are passed on even without storeSettings.
		if (valid) {
			TargetData current;
			if (!frame.history.shots.isEmpty() && (current = (TargetData) frame.history.shots.get(frame.selectedIndex)) != null) {
				frame.currentDocument.scaleMinimumWidth = frame.gridSpacingField.getText();
				frame.currentDocument.scaleMinimumWidthUnit = (String) frame.gridUnitCombo.getSelectedItem();
				frame.currentDocument.rulerColor = current.tertiaryColor.getRGB();
				frame.currentDocument.rulerScaleType = current.gridStep;
				frame.currentSettings.targetTransparency = current.scale;
				frame.currentDocument.targetImageTransparency = current.defaultText;
				frame.savedDocument.scaleMinimumWidth = frame.gridSpacingField.getText();
				frame.savedDocument.scaleMinimumWidthUnit = (String) frame.gridUnitCombo.getSelectedItem();
				frame.savedDocument.rulerColor = current.tertiaryColor.getRGB();
				frame.savedDocument.rulerScaleType = current.gridStep;
				frame.savedSettings.targetTransparency = current.scale;
				frame.savedDocument.targetImageTransparency = current.defaultText;
			}
			// The scale itself is unchanged; the call redraws the photo with the new opacity and
			// the grid with the new settings.
			frame.applyDimensionInput(false);
			frame.applySettingsButton.setEnabled(false);
			frame.restoreHistoryState();
		}
	}

	static void lineColorLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(76));
	}

	static void lineColorLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void colorSwatchMouseClicked(CalibrationFrame frame, MouseEvent event) {
		// Cancelling the colour dialog returns null, and the swatch's current colour is kept.
		frame.lineColor = JColorChooser.showDialog(frame, "標的寸法指定図 ",
				new Color(frame.colorSwatchLabel.getForeground().getRGB(), true));
		if (frame.lineColor == null) {
			frame.lineColor = new Color(frame.colorSwatchLabel.getForeground().getRGB(), true);
		}
		frame.colorSwatchLabel.setForeground(frame.lineColor);
		frame.applySettingsButton.setEnabled(true);
	}

	static void gridHelpActionPerformed(CalibrationFrame frame, ActionEvent event) {
		JOptionPane.showMessageDialog(frame,
				"\uff0a\u300c\u5199\u771f\u900f\u660e\u5ea6\u300d\u306f\u3001\u8868\u793a\u3059\u308b\u5199\u771f\u306e\u900f\u660e\u5ea6\u3092\u6307\u5b9a\u3059\u308b\u3068\u304d\u306b\u4f7f\u7528\u3057\u307e\u3059\u3002\u6fc3\u3059\u304e\u308b\u3068\u30de\u30fc\u30ab\u30fc\u304c\u898b\u3048\u3065\u3089\u304f\u306a\u308a\u307e\u3059\u3002\n\uff0a\u300c\u30b0\u30ea\u30c3\u30c9\u9593\u9694\u300d\u306f\u3001\u7167\u6e96\u70b9\u6307\u5b9a\u306e\u6642\u306b\u8868\u793a\u3055\u308c\u308b\u30b0\u30ea\u30c3\u30c9\u306e\u5e45\u3092\u6307\u5b9a\u3057\u307e\u3059\u3002\n\uff0a\u300c\u30eb\u30fc\u30e9\u30fc\u8272\u300d\u306f\u3001\u5bf8\u6cd5\u7dda\u3084\u925b\u76f4\u7dda\u3001\u7167\u6e96\u7dda\u306a\u3069\u306e\u7269\u5dee\u3057\u306b\u3064\u3051\u308b\u8272\u3092\u6307\u5b9a\u3057\u307e\u3059\u3002\n\uff0a\u300c\u5bf8\u6cd5\u30b0\u30ea\u30c3\u30c9\u300d\u306f\u3001\u5bf8\u6cd5\u6307\u5b9a\u3092\u3059\u308b\u3068\u304d\u306b\u56f3\u4e2d\u306b\u5347\u6a21\u69d8\uff08\u30b0\u30ea\u30c3\u30c9\uff09\u3092\u63cf\u304f\u6307\u5b9a\u3092\u3057\u307e\u3059\u3002\n\u3000\u3000\u56fa\u5b9a\u306f\u3001\u6a19\u7684\u8868\u793a\u306e\u62e1\u5927\u30fb\u7e2e\u5c0f\u306b\u95a2\u308f\u3089\u305a\u3001\u56f3\u306b3\u672c\u307e\u305f\u306f\u30015\u672c\u306e\u30b0\u30ea\u30c3\u30c9\u3092\u63cf\u304d\u307e\u3059\u3002\n\u3000\u3000\u53ef\u5909\u306f\u3001\u7167\u6e96\u70b9\u6307\u5b9a\u3068\u540c\u3058\u30b0\u30ea\u30c3\u30c9\u3092\u63cf\u304d\u307e\u3059\u3002\n\uff0a\u300c\u51fa\u8377\u5024\u306b\u30ea\u30bb\u30c3\u30c8\u300d\u306f\u3001\u3053\u308c\u307e\u3067\u306e\u8a2d\u5b9a\u3092\u53d6\u308a\u3084\u3081\u3066\u3001\u51fa\u8377\u6642\u306e\u8a2d\u5b9a\u306b\u5909\u66f4\u3057\u307e\u3059\u3002\n\n\u25cf \u3044\u305a\u308c\u306e\u8a2d\u5b9a\u3082\u3001\u300c\u8a2d\u5b9a\u306e\u78ba\u5b9a\u300d\u30dc\u30bf\u30f3\u3092\u62bc\u3059\u307e\u3067\u306f\u56f3\u306b\u53cd\u6620\u3055\u308c\u307e\u305b\u3093\u3002",
				"標的寸法指定図 ", JOptionPane.INFORMATION_MESSAGE);
	}

	static void gridTypeLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(77));
	}

	static void gridTypeLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void gridTypeStateChanged(CalibrationFrame frame, ItemEvent event) {
		// A grid type change only enables apply; nothing is drawn until apply is pressed.
		if (event.getStateChange() == ItemEvent.SELECTED && frame.initialized) {
			frame.applySettingsButton.setEnabled(true);
		}
	}

	static void resetActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// Puts the factory values in the controls: "mm", 100.0, no grid and red at alpha 128. They
		// reach the shot only when apply is pressed.
		frame.gridUnitCombo.setSelectedIndex(2);
		frame.gridSpacingField.setText(String.format("%3.1f", 100.0));
		frame.gridTypeCombo.setSelectedIndex(0);
		frame.lineColor = new Color(255, 0, 0, 128);
		frame.colorSwatchLabel.setForeground(frame.lineColor);
		frame.applySettingsButton.setEnabled(true);
	}

	static void opacityLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.showPopup(event, HelpTexts.get(56));
	}

	static void opacityLabelMouseReleased(CalibrationFrame frame, MouseEvent event) {
		frame.hidePopup();
	}

	static void opacityFieldFocusGained(CalibrationFrame frame, FocusEvent event) {
		if (frame.opacityField.isEnabled()) {
			frame.applySettingsButton.setEnabled(true);
		}
	}

	static void opacityFieldMouseClicked(CalibrationFrame frame, MouseEvent event) {
		if (frame.opacityField.isEnabled()) {
			frame.showFieldMenu(frame.opacityField, event);
		}
	}

	static void gridUnitStateChanged(CalibrationFrame frame, ItemEvent event) {
		// Converts the spacing text to the new unit when conversion is on, then records the unit,
		// as the numeric unit handlers do.
		if (event.getStateChange() == ItemEvent.SELECTED && frame.initialized) {
			frame.applySettingsButton.setEnabled(true);
			frame.currentDocument.scaleMinimumWidth = frame.gridSpacingField.getText();
			frame.validateField(62, frame.gridSpacingField, frame.gridUnitCombo, "%.2f", "%.3f", "%.1f", "%.2f", "%.3f", "%.3f");
			frame.currentDocument.scaleMinimumWidthUnit = (String) frame.gridUnitCombo.getSelectedItem();
		}
	}

	static void unitConvertActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// The checkbox sets only the document flag; unitConvertActive stays as it was.
		frame.currentDocument.unitConvert = frame.unitConvertCheckBox.isSelected();
	}

	static void applyToMainActionPerformed(CalibrationFrame frame, ActionEvent event) {
		// Same as closing, but the window stays open for further edits.
		if (frame.validateAndApply()) {
			frame.storeSettings();
			DKS2000.updateMainView();
		}
	}

	static void undoLabelMousePressed(CalibrationFrame frame, MouseEvent event) {
		frame.undoLabel.requestFocus();
	}

	static void undoLabelMouseClicked(CalibrationFrame frame, MouseEvent event) {
		// The label's click undoes one step, repaints the top layer and gives it focus so keyboard
		// handling goes back to the canvas.
		frame.undo();
		frame.overlayLayer.repaint();
		frame.overlayLayer.requestFocus();
	}
}
