/*
 * Shows a finished ballistic calculation as a plot of height against distance, with text report
 * lines and buttons for saving, comparing and clearing curves. open resets the window's state and
 * takes its own copies of the settings and result. With no solver given it builds the layout and
 * starts a CalcRunner. With a solver it shows the results at once through showResults. renderPlot
 * draws the grid, axes, markers, zone outline and curves into the front layer's image, using the
 * linear value-to-pixel mapping that updateScale sets. The cursor position held by the back layer
 * feeds refreshReports, which fills the info rows. The static flags curveReady and compareMode are
 * shared by every instance and by the button handlers.
 */
package zendetro.ballistics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.QuadCurve2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * Registers itself as its own ComponentListener, but only componentResized does any work, and only
 * after setDirty has armed it.
 */
public final class ResultFrame extends JFrame implements ComponentListener {
   /**
    * Set by clampPlotSize to plotWidth by plotHeight; buildLayout sizes the layered pane and both
    * chart layers from it.
    */
   Dimension canvasSize = null;
   /**
    * Screen size less 30 px each way, fixed when the class loads; MAX_SIZE and the aspect-ratio
    * plot size are both derived from it.
    */
   private static final Dimension screenBounds = new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width - 30, Toolkit.getDefaultToolkit().getScreenSize().height - 30);
   int plotWidth = 0;
   int plotHeight = 0;
   /**
    * Together with offsetX: pixel = value * scaleX + offsetX. updateScale sets the pair, and both
    * stay 0 until the first render.
    */
   private double scaleX = (double)0.0F;
   double scaleY = (double)0.0F;
   private double offsetY = (double)0.0F;
   private double offsetX = (double)0.0F;
   CalcSettings params = null;
   CalcResult calcResult = null;
   BallisticSolver dataSet = null;
   UnitConverter mathHelper = null;
   static final Color ACCENT_COLOR = new Color(220, 120, 5);
   static final Color primaryColor;
   static final Color secondaryColor;
   /**
    * activeText receives the table row, primaryText the current curve's row at the cursor, and
    * secondaryText the saved or compared curve's row; secondaryText is null when only one curve is
    * shown.
    */
   JTextArea primaryText = null;
   JTextArea secondaryText = null;
   JTextArea activeText = null;
   CalcRunner exporter = null;
   BallisticsReport reportBuilder = null;
   private ReferenceWindowManager resultFactory = null;
   ScopeFrame resultView = null;
   /**
    * Width of the x axis in data units, taken from calcResult.maxRange by computeRanges.
    */
   double xRange;
   private double xOffset;
   double yMax;
   double yMin;
   /**
    * The full view computed by refreshView (x from 0 to xRange); redrawSaved and resize handling
    * redraw with these four bounds.
    */
   double savedXMin;
   double savedXMax;
   double savedYMin;
   double savedYMax;
   Point dragStart;
   Point dragEnd;
   /**
    * Last frame size acted on; componentResized ignores changes of less than 5 px against it. It
    * must be set (open does this) before buildLayout runs.
    */
   private Dimension frameSize;
   private String reportTitle;
   boolean stale;
   private static final Color GRID_COLOR;
   /**
    * Static and shared: it gates drawing of the saved curve. open sets it true and onSave sets it
    * false.
    */
   static boolean curveReady;
   /**
    * True while the marker toggle is on; updateReport and refreshReports then fill a third row for
    * the comparison.
    */
   static boolean compareMode;
   private static final Dimension MIN_SIZE;
   private static final Dimension MAX_SIZE;
   /**
    * MAX_SIZE less the same 50 and 300 px margins that updatePlotSize takes off, so the plot never
    * outgrows the screen-limited window.
    */
   private static int maxWidth;
   private static int maxHeight;
   double shiftX;
   double shiftY;
   static int indexA;
   static int indexB;
   static int indexC;
   static double lastRangeX;
   static double lastRangeY;
   static boolean dirtyFlag;
   double lastStepX;
   double lastStepY;
   static int errorCountA;
   static int errorCountB;
   static int errorCountC;
   static int modeIndex;
   private double cursorValue;
   /**
    * One-shot flag: setDirty arms it and componentResized clears it once it acts on a large enough
    * change.
    */
   boolean needsResize;
   private JLayeredPane layerPane;
   /**
    * Both layers sit in layerPane; renderPlot draws the plot into frontLayer's image, while
    * backLayer holds the cursor location read by refreshReports.
    */
   ChartPanel backLayer;
   ChartPanel frontLayer;
   private JButton closeButton;
   JButton saveButton;
   private JButton clearButton;
   JComboBox axisCombo;
   private JPanel mainPanel;
   private JPanel plotPanel;
   private JPanel controlPanel;
   JRadioButton markerToggle;
   private JTextArea logArea;
   JTextArea infoOne;
   JTextArea infoTwo;
   JTextArea infoThree;

   /**
    * Builds no components; open must run before the frame is shown or resized, because the layout,
    * params and frameSize are all set up there.
    */
   public ResultFrame() {
      this.shiftX = 0.0;
      this.shiftY = 0.0;
      this.lastStepX = 0.0;
      this.lastStepY = 0.0;
      this.cursorValue = 0.0;
      this.needsResize = false;
      this.addComponentListener(this);
   }

   @Override
   public final void componentHidden(ComponentEvent event) {
   }

   @Override
   public final void componentMoved(ComponentEvent event) {
   }

   @Override
   public final void componentResized(ComponentEvent event) {
      // Ignored until setDirty arms it, so resizes made by pack or by the layout code do nothing.
      if (this.needsResize) {
         int width = this.getWidth();
         int height = this.getHeight();
         int newWidth = width;
         ResultFrame frame = this;
         int dw = frame.frameSize.width - newWidth;
         int dh = frame.frameSize.height - height;
         // Example: going from 1021x564 to 1024x566 gives dw -3 and dh -2, so the event is ignored
         // and the flag stays armed for a larger change.
         if ((dw < 0 ? -dw : dw) >= 5 || (dh < 0 ? -dh : dh) >= 5) {
            frame.frameSize.setSize(newWidth, height);
            frame.setPreferredSize(frame.frameSize);
            // The flag is cleared before pack below can resize the frame again, so those follow-on
            // events return at once.
            frame.needsResize = false;
            // Example: a 1200x700 frame gives a 1150x400 plot, which is then clamped to the
            // 970x240 minimum and the screen-based maximum.
            frame.updatePlotSize(newWidth, height);
            frame.clampPlotSize();
            Dimension plotSize = new Dimension(frame.plotWidth, frame.plotHeight);
            // Every container down to both chart layers is pinned to the same plot size, so the
            // GroupLayout cannot stretch or shrink one of them apart from the others.
            frame.mainPanel.setMinimumSize(MIN_SIZE);
            frame.mainPanel.setMaximumSize(MAX_SIZE);
            frame.mainPanel.setPreferredSize(frame.frameSize);
            frame.plotPanel.setMinimumSize(plotSize);
            frame.plotPanel.setMaximumSize(plotSize);
            frame.plotPanel.setPreferredSize(plotSize);
            frame.plotPanel.setSize(plotSize);
            frame.layerPane.setMinimumSize(plotSize);
            frame.layerPane.setMaximumSize(plotSize);
            frame.layerPane.setPreferredSize(plotSize);
            frame.layerPane.setSize(plotSize);
            frame.backLayer.setMinimumSize(plotSize);
            frame.backLayer.setMaximumSize(plotSize);
            frame.backLayer.setPreferredSize(plotSize);
            frame.backLayer.setSize(plotSize);
            frame.frontLayer.setMinimumSize(plotSize);
            frame.frontLayer.setMaximumSize(plotSize);
            frame.frontLayer.setPreferredSize(plotSize);
            frame.frontLayer.setSize(plotSize);
            frame.pack();
            // Buffers are recreated only after pack has given the layers their new size;
            // renderPlot then draws into the new front image.
            frame.backLayer.initBuffer();
            frame.frontLayer.initBuffer();
            frame.frontLayer.clear();
            // The view returns to the full saved range rather than any range shown before the
            // resize.
            frame.renderPlot(frame.savedXMin, frame.savedXMax, frame.savedYMin, frame.savedYMax);
            frame.backLayer.onResize();
            frame.backLayer.onReady();
            frame.refreshReports();
            frame.repaint();
         }
      }

   }

   @Override
   public final void componentShown(ComponentEvent event) {
   }

   /**
    * Rebuilds the whole component tree. It reads params.isAspectSize and writes into frameSize, so
    * it needs both to be set, which open does before calling it.
    */
   private void buildLayout() {
      // When open is called again on the same frame, the previous panel tree is removed first.
      if (this.mainPanel != null) {
         this.mainPanel.removeAll();
         this.remove(this.mainPanel);
      }

      this.needsResize = false;
      ResultFrame frame = this;
      this.mainPanel = new JPanel();
      frame.plotPanel = new JPanel();
      frame.controlPanel = new JPanel();
      frame.logArea = new JTextArea();
      frame.closeButton = new JButton();
      frame.saveButton = new JButton();
      frame.clearButton = new JButton();
      frame.axisCombo = new JComboBox();
      frame.markerToggle = new JRadioButton();
      frame.infoOne = new JTextArea();
      frame.infoTwo = new JTextArea();
      frame.infoThree = new JTextArea();
      // 0 is DO_NOTHING_ON_CLOSE: the title bar's close control does not close or dispose the
      // window.
      frame.setDefaultCloseOperation(0);
      frame.mainPanel.setMaximumSize(new Dimension(1000, 520));
      frame.mainPanel.setMinimumSize(new Dimension(1000, 520));
      frame.mainPanel.setPreferredSize(new Dimension(1000, 520));
      GroupLayout plotLayout = new GroupLayout(frame.plotPanel);
      frame.plotPanel.setLayout(plotLayout);
      plotLayout.setHorizontalGroup(plotLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, 32767));
      plotLayout.setVerticalGroup(plotLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 259, 32767));
      frame.controlPanel.setPreferredSize(new Dimension(970, 166));
      frame.logArea.setEditable(false);
      frame.logArea.setBackground(new Color(214, 217, 223));
      frame.logArea.setColumns(20);
      frame.logArea.setRows(5);
      frame.logArea.setBorder(null);
      frame.logArea.setFocusable(false);
      frame.logArea.setMinimumSize(new Dimension(690, 100));
      frame.logArea.setPreferredSize(new Dimension(690, 100));
      frame.logArea.setRequestFocusEnabled(false);
      // Each button gets a relay listener bound to this frame. All controls except the close
      // button are disabled at the end of this method until showResults enables them.
      frame.closeButton.setText("閉じる");
      frame.closeButton.addActionListener(new ActionRelay4400(frame));
      frame.saveButton.setText("保存");
      frame.saveButton.addActionListener(new ActionRelay(frame));
      frame.clearButton.setText("クリア");
      frame.clearButton.addActionListener(new DksDialogActionListener(frame));
      // The item order matches params.axisMode (index 0 and 1). onAxisChanged compares the
      // selected text with the first label, so the two must stay identical.
      frame.axisCombo.setModel(new DefaultComboBoxModel(new String[]{"水平", "角度"}));
      frame.axisCombo.addActionListener(new AxisAction(frame));
      frame.markerToggle.setFont(new Font("MS UI Gothic", 0, 10));
      frame.markerToggle.setText("マーク");
      frame.markerToggle.addActionListener(new MarkerAction(frame));
      GroupLayout controlLayout = new GroupLayout(frame.controlPanel);
      frame.controlPanel.setLayout(controlLayout);
      // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
      // Short.MAX_VALUE, meaning unbounded growth.
      controlLayout.setHorizontalGroup(controlLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(controlLayout.createSequentialGroup().addComponent(frame.logArea, -2, 858, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, 32767).addGroup(controlLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(controlLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(frame.saveButton, -1, -1, 32767).addComponent(frame.closeButton, -1, -1, 32767).addComponent(frame.clearButton, -1, -1, 32767).addComponent(frame.axisCombo, 0, -1, 32767)).addGroup(controlLayout.createSequentialGroup().addGap(10, 10, 10).addComponent(frame.markerToggle))).addGap(23, 23, 23)));
      // linkSize axis 0 is horizontal: the three buttons share one width. The later call with 1
      // gives them one height.
      controlLayout.linkSize(0, new Component[]{frame.closeButton, frame.saveButton, frame.clearButton});
      controlLayout.setVerticalGroup(controlLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(frame.logArea, -1, 166, 32767).addGroup(controlLayout.createSequentialGroup().addComponent(frame.closeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.saveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.clearButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.axisCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.markerToggle)));
      controlLayout.linkSize(1, new Component[]{frame.closeButton, frame.saveButton, frame.clearButton});
      // The three info rows are fixed at 950x15 single lines; updateReport and refreshReports
      // write one formatted row into each.
      frame.infoOne.setEditable(false);
      frame.infoOne.setBackground(new Color(214, 217, 223));
      frame.infoOne.setColumns(20);
      frame.infoOne.setRows(5);
      frame.infoOne.setBorder(null);
      frame.infoOne.setFocusable(false);
      frame.infoOne.setMaximumSize(new Dimension(950, 15));
      frame.infoOne.setMinimumSize(new Dimension(950, 15));
      frame.infoOne.setName("");
      frame.infoOne.setRequestFocusEnabled(false);
      frame.infoTwo.setEditable(false);
      frame.infoTwo.setBackground(new Color(214, 217, 223));
      frame.infoTwo.setColumns(20);
      frame.infoTwo.setRows(5);
      frame.infoTwo.setBorder(null);
      frame.infoTwo.setFocusable(false);
      frame.infoTwo.setMaximumSize(new Dimension(950, 15));
      frame.infoTwo.setMinimumSize(new Dimension(950, 15));
      frame.infoTwo.setName("");
      frame.infoTwo.setRequestFocusEnabled(false);
      frame.infoThree.setEditable(false);
      frame.infoThree.setBackground(new Color(214, 217, 223));
      frame.infoThree.setColumns(20);
      frame.infoThree.setRows(5);
      frame.infoThree.setBorder(null);
      frame.infoThree.setFocusable(false);
      frame.infoThree.setMaximumSize(new Dimension(950, 15));
      frame.infoThree.setMinimumSize(new Dimension(950, 15));
      frame.infoThree.setName("");
      frame.infoThree.setRequestFocusEnabled(false);
      GroupLayout mainLayout = new GroupLayout(frame.mainPanel);
      frame.mainPanel.setLayout(mainLayout);
      // Vertically the control panel comes first, then the three info rows, then the plot panel,
      // which alone takes any extra height.
      mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainLayout.createSequentialGroup().addGap(16, 16, 16).addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(frame.plotPanel, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addComponent(frame.controlPanel, -1, 972, 32767).addComponent(frame.infoOne, -2, -1, -2).addComponent(frame.infoTwo, -2, -1, -2).addComponent(frame.infoThree, -2, -1, -2)).addContainerGap()));
      mainLayout.setVerticalGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainLayout.createSequentialGroup().addGap(16, 16, 16).addComponent(frame.controlPanel, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.infoOne, -2, 15, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.infoTwo, -2, 15, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.infoThree, -2, 15, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frame.plotPanel, -1, -1, 32767).addContainerGap()));
      GroupLayout contentLayout = new GroupLayout(frame.getContentPane());
      frame.getContentPane().setLayout(contentLayout);
      contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentLayout.createSequentialGroup().addGap(0, 0, 0).addComponent(frame.mainPanel, -1, -1, 32767).addGap(0, 0, 0)));
      contentLayout.setVerticalGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentLayout.createSequentialGroup().addGap(0, 0, 0).addComponent(frame.mainPanel, -1, -1, 32767).addGap(0, 0, 0)));
      frame.pack();
      // Aspect mode divides the screen size by ratios parsed from strings. Example: a 1890 px
      // screen width with aspectionX "1.5" gives a 1260 px plot width. A non-numeric ratio makes
      // parseDouble throw NumberFormatException.
      if (this.params.isAspectSize) {
         this.plotWidth = (int)Math.round((double)screenBounds.width / Double.parseDouble(this.params.aspectionX));
         this.plotHeight = (int)Math.round((double)screenBounds.height / Double.parseDouble(this.params.aspectionY));
      } else {
         // Otherwise the plot is the stored window size less its margins, as on a resize.
         this.updatePlotSize(this.params.analyzerDialogWidth, this.params.analyzerDialogHeight);
      }

      this.clampPlotSize();
      this.layerPane = new JLayeredPane();
      this.layerPane.setMaximumSize(this.canvasSize);
      this.layerPane.setSize(this.canvasSize);
      this.layerPane.setForeground(Color.WHITE);
      this.layerPane.setBackground(Color.WHITE);
      this.layerPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      this.layerPane.setOpaque(true);
      this.layerPane.setVisible(true);
      this.plotPanel.add(this.layerPane);
      JRootPane backRoot = this.rootPane;
      this.backLayer = new ChartPanel(this, true);
      this.backLayer.setSize(this.canvasSize);
      this.backLayer.setOpaque(false);
      this.backLayer.setVisible(true);
      // With an int argument, JLayeredPane.add takes a child index, not a layer number, so both
      // layers share the default layer. Index 0 is painted topmost, so the non-opaque backLayer
      // lies over the opaque frontLayer, and the plot shows through it.
      this.layerPane.add(this.backLayer, 0);
      JRootPane frontRoot = this.rootPane;
      this.frontLayer = new ChartPanel(this, false);
      this.frontLayer.setSize(this.canvasSize);
      this.frontLayer.setOpaque(true);
      this.frontLayer.setVisible(true);
      this.layerPane.add(this.frontLayer, 1);
      Dimension size = this.mainPanel.getSize();
      // The window size adds back the margins taken from the plot. Example: a 1260x500 plot gives
      // a 1310x800 window; otherwise the stored dialog size is used as is.
      if (this.params.isAspectSize) {
         size.height = this.plotHeight + 300;
         size.width = this.plotWidth + 50;
      } else {
         size.setSize(this.params.analyzerDialogWidth, this.params.analyzerDialogHeight);
      }

      this.setPreferredSize(size);
      this.mainPanel.setPreferredSize(size);
      this.pack();
      this.saveButton.setEnabled(false);
      this.clearButton.setEnabled(false);
      // The combo starts at the stored axis mode but stays disabled until showResults runs.
      this.axisCombo.setSelectedIndex(this.params.axisMode);
      this.axisCombo.setEnabled(false);
      this.markerToggle.setEnabled(false);
      this.infoOne.setTabSize(8);
      this.infoTwo.setTabSize(8);
      this.infoThree.setTabSize(8);
      // Records the packed size as the reference for the 5 px resize threshold.
      this.frameSize.setSize(this.getSize());
   }

   /**
    * 50 px of width and 300 px of height are kept for margins, the control panel and the info rows
    * above the plot.
    */
   private void updatePlotSize(int width, int height) {
      this.plotWidth = width - 50;
      this.plotHeight = height - 300;
   }

   /**
    * Minimums are applied before maximums, so on a small screen the screen limit wins. Example:
    * maxWidth 900 turns a width of 800 into 970 and then into 900.
    */
   private void clampPlotSize() {
      if (this.plotWidth < 970) {
         this.plotWidth = 970;
      }

      if (this.plotHeight < 240) {
         this.plotHeight = 240;
      }

      if (this.plotWidth > maxWidth) {
         this.plotWidth = maxWidth;
      }

      if (this.plotHeight > maxHeight) {
         this.plotHeight = maxHeight;
      }

      this.canvasSize = new Dimension(this.plotWidth, this.plotHeight);
   }

   /**
    * Resets the window state and works on fresh CalcSettings and CalcResult objects filled by
    * copyFrom. Later changes to axisMode or hasSavedCurve are written to these objects and,
    * separately, to DKS2000.calcSettings.
    */
   public final void open(CalcSettings settings, CalcResult result, ReferenceWindowManager windowManager, BallisticSolver solver) {
      this.canvasSize = null;
      this.plotWidth = 0;
      this.plotHeight = 0;
      this.scaleX = (double)0.0F;
      this.scaleY = (double)0.0F;
      this.offsetY = (double)0.0F;
      this.offsetX = (double)0.0F;
      this.dataSet = null;
      this.primaryText = null;
      this.secondaryText = null;
      this.activeText = null;
      this.exporter = null;
      this.reportBuilder = null;
      this.resultView = null;
      this.resultFactory = windowManager;
      this.params = new CalcSettings(true);
      this.params.copyFrom(settings);
      this.calcResult = new CalcResult(true);
      this.calcResult.copyFrom(result);
      this.mathHelper = new UnitConverter();
      // These statics are shared across instances, so opening a window also resets the marker and
      // compare state for any other one.
      curveReady = true;
      compareMode = false;
      this.shiftX = 0.0;
      this.shiftY = 0.0;
      indexA = 0;
      indexB = 0;
      indexC = 0;
      lastRangeX = 0.0;
      lastRangeY = 0.0;
      this.lastStepX = 0.0;
      this.lastStepY = 0.0;
      errorCountA = 0;
      errorCountB = 0;
      this.mathHelper = new UnitConverter();
      // A starting reference size; buildLayout replaces it with the packed frame size.
      this.frameSize = new Dimension(1021, 564);
      this.setMinimumSize(MIN_SIZE);
      this.setMaximumSize(MAX_SIZE);
      this.reportTitle = null;
      this.stale = false;
      // Without a solver, the frame builds its layout and starts a CalcRunner that is given the
      // log area and this frame, and the frame is not made visible here. With a solver, it reuses
      // that solver and shows the results at once.
      if (solver == null) {
         this.buildLayout();
         this.dataSet = new BallisticSolver(this.calcResult, this.params);
         this.exporter = new CalcRunner(this.params, this.calcResult, this.dataSet, this.logArea, this);
         this.exporter.start();
      } else {
         this.dataSet = solver;
         this.exporter = null;
         this.buildLayout();
         this.showResults();
         this.setVisible(true);
      }

   }

   /**
    * On success it fetches the result window from the manager, configures it, draws the plot and
    * enables the controls. Save and marker stay off while the global settings already hold a saved
    * curve.
    */
   public final void showResults() {
      // A NaN errorValue marks a failed calculation. A null error message is printed as an empty
      // line.
      if (Double.isNaN(this.calcResult.errorValue)) {
         this.logArea.setTabSize(8);
         if (this.params.message == null) {
            this.params.message = "";
         }

         this.logArea.append(this.params.message + "\n");
         this.logArea.append("弾道計算が失敗しました。\n閉じるボタンを押して計算パラメータを修正して下さい。");
      } else {
         // resultView must be set before refreshView, because renderPlot calls
         // resultView.redrawAll.
         this.resultView = this.resultFactory.getWindow();
         this.resultView.configure(this.params, this.calcResult, this.dataSet);
         this.refreshView();
         if (DKS2000.calcSettings.hasSavedCurve) {
            this.saveButton.setEnabled(false);
            this.markerToggle.setEnabled(false);
         } else {
            this.saveButton.setEnabled(true);
            this.markerToggle.setEnabled(true);
         }

         this.clearButton.setEnabled(true);
         this.axisCombo.setEnabled(true);
         this.resultView.setVisible(true);
         this.dataSet.exportState();
      }
   }

   /**
    * Computes the axis ranges, stores them as the saved view starting at x 0, draws, and places
    * the cursor mid-range. Example: an xRange of 600 scrolls the back layer to 300.
    */
   private void refreshView() {
      this.computeRanges();
      this.savedXMax = this.xRange;
      this.savedXMin = (double)0.0F;
      this.savedYMax = this.yMax;
      this.savedYMin = this.yMin;
      this.frontLayer.clear();
      this.renderPlot((double)0.0F, this.xRange, this.yMin, this.yMax);
      this.backLayer.scrollTo(this.xRange / (double)2.0F);
      this.backLayer.onResize();
      this.backLayer.onReady();
      this.refreshReports();
   }

   private void computeRanges() {
      // The interpolator is created lazily; evaluating at distance 0 forces it into existence
      // before its extremes are read.
      if (this.dataSet.heightInterpolator == null) {
         this.dataSet.heightAt((double)0.0F);
      }

      this.params.curveMin = this.dataSet.heightInterpolator.getMinValue();
      this.params.curveMax = this.dataSet.heightInterpolator.getMaxValue();
      this.params.curveMinX = this.dataSet.heightInterpolator.getXAtMin();
      this.params.curveMaxX = this.dataSet.heightInterpolator.getXAtMax();
      // The x axis runs from 0 to the calculated maximum range.
      this.xRange = this.calcResult.maxRange;
      this.xOffset = (double)0.0F;
      // The range is padded by half the vital zone and widened to include the saved curve. It is
      // then widened by half the grouping at the curve's extremes.
      this.yMax = Math.max(this.params.curveMax, this.params.curveMax + this.calcResult.pbrWidth / (double)2.0F);
      this.yMin = Math.min(this.params.curveMin, this.params.curveMin - this.calcResult.pbrWidth / (double)2.0F);
      if (this.params.hasSavedCurve) {
         // The saved-distance interpolator is created the same lazy way before its extremes are
         // read.
         if (this.dataSet.heightByDistance == null) {
            this.dataSet.heightAtDistance((double)0.0F);
         }

         if (this.yMin > this.dataSet.heightByDistance.getMinValue()) {
            this.yMin = this.dataSet.heightByDistance.getMinValue();
         }

         if (this.yMax < this.dataSet.heightByDistance.getMaxValue()) {
            this.yMax = this.dataSet.heightByDistance.getMaxValue();
         }
      }

      this.yMax = Math.max(this.yMax, this.params.curveMax + Math.tan(this.calcResult.groupSize) * this.params.curveMaxX / (double)2.0F);
      this.yMin = Math.min(this.yMin, this.params.curveMin - Math.tan(this.calcResult.groupSize) * this.params.curveMinX / (double)2.0F);
      // The margin is about 0.2 of the span. Example: yMax 10 and yMin -40 give margin 10, so yMax
      // becomes 10*1.2+10 = 22 and yMin becomes -48.
      double margin = (this.yMax - this.yMin) * (1.4 - 1.2);
      this.yMax = this.yMax * 1.2 + margin;
      this.yMin *= 1.2;
   }

   /**
    * Redraws the plot at the saved bounds, clears the back layer and its curves, resets the result
    * window and marks ScopeFrame dirty.
    */
   final void redrawSaved() {
      this.frontLayer.clear();
      this.renderPlot(this.savedXMin, this.savedXMax, this.savedYMin, this.savedYMax);
      this.backLayer.clear();
      this.backLayer.resetCurves();
      this.resultView.resetView(true);
      ScopeFrame.markDirty();
   }

   /**
    * Same as redrawSaved, then lets the back layer rebuild itself for the current size.
    */
   final void refreshAll() {
      this.redrawSaved();
      this.backLayer.onResize();
      this.backLayer.onReady();
   }

   /**
    * Example: with plotWidth 1000 and an x view of 0..500, scaleX is 2 and offsetX is 0, so x 250
    * maps to pixel 500.
    */
   int toPixelX(double value) {
      return (int)Math.round(value * this.scaleX + this.offsetX);
   }

   /**
    * Example: with plotHeight 400 and a y view of -48..22, scaleY is about -5.714 and offsetY
    * about 125.7; y 22 maps to pixel 0 and y -48 to pixel 400.
    */
   int toPixelY(double value) {
      return (int)Math.round(value * this.scaleY + this.offsetY);
   }

   private void drawSegment(double x1, double y1, double x2, double y2, Color color, Graphics2D g) {
      g.setColor(color);
      g.drawLine(this.toPixelX(x1), this.toPixelY(y1), this.toPixelX(x2), this.toPixelY(y2));
   }

   /**
    * The inverse of toPixelX; it is only meaningful after updateScale has set a non-zero scale.
    */
   double fromPixelX(int pixel) {
      return ((double)pixel - this.offsetX) / this.scaleX;
   }

   double fromPixelY(int pixel) {
      return ((double)pixel - this.offsetY) / this.scaleY;
   }

   /**
    * Requires x1 != x0 and y0 != y1, or the scales become infinite. It also re-scrolls the back
    * layer to its current location so the layer follows the new mapping.
    */
   void updateScale(double x0, double x1, double y0, double y1) {
      this.scaleX = (double)this.plotWidth / (x1 - x0);
      this.offsetX = -x0 * this.scaleX;
      // Vertical axis is flipped: the top pixel row maps to y1.
      this.scaleY = (double)this.plotHeight / (y0 - y1);
      this.offsetY = -y1 * this.scaleY;
      this.backLayer.scrollTo(this.backLayer.location.x);
   }

   /**
    * Later draws paint over earlier ones: fill, border, markers, grid, x axis, y axis, zone
    * outline, saved curve, current curve. After that it redraws the result window, repaints the
    * back layer and updates the report rows. The scale must be set before any drawing that uses
    * toPixel.
    */
   final void renderPlot(double x0, double x1, double y0, double y1) {
      Graphics2D g = (this.frontLayer.image.createGraphics());
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(new Color(187, 207, 227));
      g.fillRect(0, 0, this.plotWidth, this.plotHeight);
      g.setColor(GRID_COLOR);
      g.drawRect(0, 0, this.plotWidth - 1, this.plotHeight - 1);
      this.updateScale(x0, x1, y0, y1);
      this.drawMarkers(g);
      this.drawGrid(y0, y1, g);
      this.drawXAxis(x0, x1, g);
      this.drawYAxis(y0, y1, g);
      this.drawHighlight(g);
      // The saved curve is drawn only up to its own last x, and only while curveReady is set.
      if (DKS2000.calcSettings.hasSavedCurve && curveReady) {
         this.drawCurve(x0, this.dataSet.heightByDistance.getLastX(), this.dataSet.heightByDistance, ACCENT_COLOR, g);
      }

      this.drawCurve(x0, x1, this.dataSet.heightInterpolator, primaryColor, g);
      this.resultView.redrawAll();
      this.backLayer.image.flush();
      this.backLayer.repaint();
      this.updateReport();
      g.dispose();
   }

   /**
    * In mode 2 this outlines the vital zone from mpbrHeight to mpbrHeight+pbrWidth up to the
    * MPBR. The left side is closed at the near MPBR only when the sight height exceeds half the
    * vital zone (MDSR); otherwise the band runs from the left edge of the view.
    */
   private void drawHighlight(Graphics2D g) {
      if (this.params.calcMode == 2) {
         // The band's left edge starts at the view's left edge, in data units.
         double left = this.fromPixelX(0);
         double right = this.calcResult.pointBlankRange;
         double bottom = this.calcResult.mpbrHeight;
         double top = this.calcResult.mpbrHeight + this.calcResult.pbrWidth;
         if (this.calcResult.sightHeight > this.calcResult.pbrWidth / (double)2.0F) {
            left = this.calcResult.nearPointBlankRange;
            this.drawSegment(left, bottom, left, top, Color.cyan, g);
         }

         this.drawSegment(left, bottom, right, bottom, Color.cyan, g);
         this.drawSegment(left, top, right, top, Color.cyan, g);
         this.drawSegment(right, bottom, right, top, Color.cyan, g);
      }

   }

   /**
    * Mode 1 only: a 4 px circle centred on each fitted point with a positive range, skipped when
    * that point's unit is a velocity unit.
    */
   private void drawMarkers(Graphics2D g) {
      if (this.params.calcMode == 1) {
         if (this.calcResult.firstFitRange > (double)0.0F && !UnitConverter.isVelocityUnit(this.params.firstHeightUnit)) {
            g.setColor(Color.red);
            g.drawOval(this.toPixelX(this.calcResult.firstFitRange) - 2, this.toPixelY(this.calcResult.firstFitValue) - 2, 4, 4);
         }

         if (this.calcResult.secondFitRange > (double)0.0F && !UnitConverter.isVelocityUnit(this.params.secondHeightUnit)) {
            g.setColor(Color.red);
            g.drawOval(this.toPixelX(this.calcResult.secondFitRange) - 2, this.toPixelY(this.calcResult.secondFitValue) - 2, 4, 4);
         }
      }

   }

   /**
    * The tick step comes from params.step. If the view spans less than two steps, a 1-2-5 step is
    * computed instead. Otherwise the step doubles until there are at most plotWidth/36+1 ticks.
    * Example: a width of 970 allows 27 ticks, so span 1000 with step 25 becomes step 50 (20
    * ticks).
    */
   private void drawXAxis(double x0, double x1, Graphics2D g) {
      Font font = new Font("sq-AL", 0, 12);
      double bottom = this.fromPixelY(this.plotHeight);
      double top = this.fromPixelY(0);
      double step = this.mathHelper.parseWithDefaultUnit(this.params.step, this.params.outputXUnit);
      double span;
      if ((span = x1 - x0) < step * (double)2.0F) {
         step = this.computeTickStep(span, this.plotWidth, 12, this.params.outputXUnit);
      } else {
         for(; span / step > (double)(this.plotWidth / 36 + 1); step *= (double)2.0F) {
         }
      }

      // Ticks are counted from 0, not from x0, so they line up across views; only ticks strictly
      // right of x0 are drawn.
      for(double tick = (double)0.0F; tick < x1; tick += step) {
         if (tick > x0) {
            this.drawSegment(tick, bottom, tick, top, GRID_COLOR, g);
            g.setFont(font);
            g.setColor(Color.black);
            String label = String.valueOf(Math.round(UnitConverter.toBaseUnits(tick, this.params.outputXUnit)));
            // A label is drawn only when the next tick is more than 36 px away and the tick is
            // more than 60 px from the right edge.
            if (this.toPixelX(tick + step) - this.toPixelX(tick) > 36 && this.toPixelX(tick) < this.plotWidth - 60) {
               // toPixelY(bottom) returns plotHeight, so the baseline sits 4 px above the bottom
               // edge.
               g.drawString(label, this.toPixelX(tick) + 2, this.toPixelY(bottom) - 12 + 8);
            }
         }
      }

   }

   /**
    * Horizontal lines run from 0 upward and from 0 downward in the same step. The zero line is
    * drawn last in blue so it lies on top.
    */
   private void drawGrid(double y0, double y1, Graphics2D g) {
      double left = this.fromPixelX(0);
      double right = this.fromPixelX(this.plotWidth);
      // charsPerTick 1 allows plotHeight/24+1 ticks. Example: a 400 px plot allows 17.
      double step = this.computeTickStep(y1 - y0, this.plotHeight, 1, this.params.outputYUnit);

      double tick;
      for(tick = (double)0.0F; tick < y1; tick += step) {
         this.drawSegment(left, tick, right, tick, GRID_COLOR, g);
      }

      for(tick = (double)0.0F; tick > y0; tick -= step) {
         this.drawSegment(left, tick, right, tick, GRID_COLOR, g);
      }

      this.drawSegment(left, (double)0.0F, right, (double)0.0F, Color.blue, g);
   }

   /**
    * Uses the same step as drawGrid so each label sits on a grid line. Labels are right-aligned
    * near the right edge at an estimated 6 px per character.
    */
   private void drawYAxis(double y0, double y1, Graphics2D g) {
      Font font = new Font("sq-AL", 0, 12);
      this.fromPixelX(0);
      double right = this.fromPixelX(this.plotWidth);
      double step = this.computeTickStep(y1 - y0, this.plotHeight, 1, this.params.outputYUnit);

      double tick;
      String label;
      int length;
      for(tick = (double)0.0F; tick < y1; tick += step) {
         g.setFont(font);
         g.setColor(Color.black);
         length = (label = String.valueOf(Math.round(UnitConverter.toBaseUnits(tick, this.params.outputYUnit)))).length();
         // Example: the label "-40" has length 3, so its x is the right edge pixel less 18 and 8;
         // the baseline is 12 px below the line.
         g.drawString(label, this.toPixelX(right) - Math.round(length * 12 / 2) - 8, this.toPixelY(tick) + 12);
      }

      for(tick = (double)0.0F; tick > y0; tick -= step) {
         g.setFont(font);
         g.setColor(Color.black);
         length = (label = String.valueOf(Math.round(UnitConverter.toBaseUnits(tick, this.params.outputYUnit)))).length();
         g.drawString(label, this.toPixelX(right) - Math.round(length * 12 / 2) - 8, this.toPixelY(tick) + 12);
      }

   }

   // Picks a 1-2-5 step in display units for the given pixel length and converts it back.
   private double computeTickStep(double range, int pixels, int charsPerTick, String unit) {
      // The range is put through the same UnitConverter conversion as the axis labels, so the
      // 1-2-5 choice applies to the numbers shown.
      double converted = UnitConverter.toBaseUnits(range, unit);
      int tickCount;
      // Example: 970 px with 12 chars per tick gives 970/72+1 = 14 ticks.
      if (charsPerTick == 1) {
         tickCount = pixels / 12 / 2 + 1;
      } else {
         tickCount = pixels / (charsPerTick * 12 / 2) + 1;
      }

      double perTick = converted / (double)tickCount;
      double magnitude = 1.0F;

      // The magnitude starts at 1 and grows by ten until perTick falls under 1x, 2x or 5x of it.
      // Example: perTick 37 gives 50. The step is never below 1, and past a magnitude of 10000 it
      // is fixed at 5000.
      while(true) {
         double step;
         if (!(perTick < magnitude)) {
            if (!(perTick < magnitude * (double)2.0F)) {
               if (!(perTick < magnitude * (double)5.0F)) {
                  if (!((magnitude *= (double)10.0F) > 10000.0)) {
                     continue;
                  }

                  step = 5000.0;
                  return this.mathHelper.parseWithDefaultUnit(String.valueOf(step), unit);
               }

               step = magnitude * (double)5.0F;
               return this.mathHelper.parseWithDefaultUnit(String.valueOf(step), unit);
            }

            step = magnitude * (double)2.0F;
            return this.mathHelper.parseWithDefaultUnit(String.valueOf(step), unit);
         }

         step = magnitude;
         return this.mathHelper.parseWithDefaultUnit(String.valueOf(step), unit);
      }
   }

   /**
    * Samples the curve every 2 pixels and joins the samples with straight segments. Nothing is
    * drawn when to <= from, and the last sample lies below to.
    */
   private void drawCurve(double from, double to, TrajectoryInterpolator curve, Color color, Graphics2D g) {
      double step = (double)2.0F * (to - from) / (double)this.plotWidth;
      double prevX = from;
      double prevY = curve.evaluate(prevX);
      new QuadCurve2D.Float();

      for(double x = from + step; x < to; x += step) {
         double nextX;
         double nextY = curve.evaluate(nextX = x);
         this.drawSegment(prevX, prevY, nextX, nextY, color, g);
         prevX = nextX;
         prevY = nextY;
      }

   }

   /**
    * The report builder and the header text are made once per open, because open resets
    * reportTitle. The info rows are rewritten on every render.
    */
   private void updateReport() {
      if (this.reportBuilder == null) {
         this.reportBuilder = new BallisticsReport(this.calcResult, this.params, this.dataSet);
      }

      if (this.reportTitle == null) {
         this.reportTitle = BallisticsReport.formatWithTimestamp("");
         this.logArea.setTabSize(8);
         String header = "弾道計算結果表示の分析図  ";
         // Mode 0 with a changed condition adds the original muzzle velocity and BC to the header.
         if (this.params.calcMode == 0 && this.params.calcConditionChange) {
            header = header + "(状況の変化を計算)  ";
            header = header + this.reportTitle + "\n";
            header = header + this.reportBuilder.formatValue("元の初速　%4d%-6s", this.calcResult.originalMuzzleVelocity, this.params.outputVelocityUnit);
            header = header + this.reportBuilder.formatValue("\t元の入力BC値　%6.3f(%-2s)", this.calcResult.originalBc, this.params.bcUnit);
            header = header + "\n";
         } else {
            header = header + this.reportTitle + "\n\n";
         }

         header = header + this.reportBuilder.buildReport(2);
         this.logArea.setText(header);
      }

      this.infoOne.setForeground(Color.black);
      this.infoTwo.setForeground(Color.black);
      this.infoThree.setForeground(Color.black);
      this.infoOne.setText("");
      this.infoTwo.setText("");
      this.infoThree.setText("");
      // With no saved curve in view and no comparison, infoOne stays blank, the table row goes to
      // infoTwo and the current row to infoThree.
      if ((!DKS2000.calcSettings.hasSavedCurve || !curveReady) && !compareMode) {
         this.activeText = this.infoTwo;
         this.primaryText = this.infoThree;
         this.secondaryText = null;
      } else {
         this.activeText = this.infoOne;
         this.primaryText = this.infoTwo;
         this.secondaryText = this.infoThree;
         // Comparison draws the cursor on the front layer and colours the two rows red and blue,
         // then returns before the saved-curve colours are set.
         if (compareMode) {
            this.frontLayer.drawCursor();
            this.infoTwo.setForeground(primaryColor);
            this.infoThree.setForeground(secondaryColor);
            String tableRow = this.reportBuilder.buildTableRow();
            this.activeText.setText(tableRow);
            this.refreshReports();
            return;
         }

         this.infoTwo.setForeground(primaryColor);
         this.infoThree.setForeground(ACCENT_COLOR);
      }

      String tableRow = this.reportBuilder.buildTableRow();
      this.activeText.setText(tableRow);
      this.refreshReports();
   }

   public final BallisticSolver getDataSet() {
      return this.dataSet;
   }

   public final double getCursorValue() {
      return this.cursorValue;
   }

   public final BallisticsReport getReportBuilder() {
      return this.reportBuilder;
   }

   /**
    * Decimals follow the zoom. If 10 px span less than one data unit there are 2 decimals, if 5 px
    * do there is 1, otherwise 0. Example: 2 px per unit gives 0, and 15 px per unit gives 2.
    */
   final int getPrecision() {
      return this.fromPixelX(10) - this.fromPixelX(0) < (double)1.0F ? 2 : (this.fromPixelX(5) - this.fromPixelX(0) < (double)1.0F ? 1 : 0);
   }

   /**
    * The back layer's location.x is used directly as the data value at the cursor and stored in
    * cursorValue. reportBuilder must already exist, which updateReport ensures.
    */
   final void refreshReports() {
      double value = this.backLayer.location.x;
      this.cursorValue = value;
      String row = this.reportBuilder.buildRow(false, false, this.getPrecision(), value, this.dataSet);
      this.primaryText.setText(row);
      if (this.secondaryText != null) {
         String secondRow;
         if (compareMode) {
            secondRow = this.reportBuilder.buildRow(true, true, this.getPrecision(), value, this.dataSet);
         } else if (value <= this.dataSet.heightByDistance.getLastX()) {
            secondRow = this.reportBuilder.buildRow(false, true, this.getPrecision(), value, this.dataSet);
         } else {
            secondRow = this.reportBuilder.buildDefaultRow();
         }

         this.secondaryText.setText(secondRow);
      }

   }

   /**
    * Static wrappers give classes outside this one access to the mapping of a given frame.
    */
   static int pixelXOf(ResultFrame frame, double value) {
      return frame.toPixelX(value);
   }

   static int pixelYOf(ResultFrame frame, double value) {
      return frame.toPixelY(value);
   }

   /**
    * A killEnergy that rounds to 0 or less gives a fixed 36 px. Otherwise the size is 24 px per
    * killEnergy of the bullet's energy at the range, e.g. 48 px at twice the kill energy.
    */
   int markerWidth(int pixelX) {
      ResultFrame frame = this;
      // killEnergy is rounded to an integer first; a killEnergy under 0.5 takes the fixed-size
      // branch.
      int step = (int)Math.round(frame.calcResult.killEnergy);
      double x = frame.fromPixelX(pixelX);
      int size;
      if (step <= 0) {
         size = 36;
      } else {
         size = (int)Math.round(frame.dataSet.valueAt(frame.dataSet.indexForRange(x), frame.calcResult.bulletWeight) / step * 24.0);
      }

      return size;
   }

   /**
    * The offset for the negated group size at the cursor's distance, in pixels. Because scaleY is
    * negative, the sign is flipped.
    */
   int markerHeight(int pixelX) {
      ResultFrame frame = this;
      double x;
      return (int)Math.round(BallisticSolver.verticalOffset(x = frame.fromPixelX(pixelX), -frame.calcResult.groupSize) * frame.scaleY);
   }

   /**
    * The vital-zone height in pixels. The absolute value removes the negative y scale. Example:
    * pbrWidth 10 at scaleY -5.714 gives 57.
    */
   int lineHeight() {
      ResultFrame frame = this;
      return Math.abs((int)Math.round(frame.calcResult.pbrWidth * frame.scaleY));
   }

   static double valueXOf(ResultFrame frame, int pixel) {
      return frame.fromPixelX(pixel);
   }

   static double valueYOf(ResultFrame frame, int pixel) {
      return frame.fromPixelY(pixel);
   }

   /**
    * Matches savedXMin, which refreshView fixes at 0.
    */
   double getXMin() {
      return 0.0;
   }

   static void updateScaleOf(ResultFrame frame, double x0, double x1, double y0, double y1) {
      frame.updateScale(x0, x1, y0, y1);
   }

   /**
    * Ignores its argument and only arms the next resize; the return value is true in every case.
    */
   boolean setDirty(boolean enabled) {
      ResultFrame frame = this;
      frame.needsResize = true;
      return true;
   }

   /**
    * Example: 12.345 gives "12.3" at precision 1, "12.35" at 2 and "12" at 0. String.format
    * follows the default locale's decimal mark.
    */
   String formatValue(double value) {
      ResultFrame frame = this;
      switch (frame.getPrecision()) {
         case 1:
            return String.format("%.1f", Double.valueOf(value));
         case 2:
            return String.format("%.2f", Double.valueOf(value));
         default:
            return String.format("%d", Long.valueOf(Math.round(value)));
      }
   }

   /**
    * Stores the window's size and position in the global settings, so a later non-aspect open
    * reuses them. It stops a running calculation, if any, before disposing.
    */
   static void onClose(ResultFrame frame, ActionEvent event) {
      DKS2000.calcSettings.analyzerDialogWidth = frame.getWidth();
      DKS2000.calcSettings.analyzerDialogHeight = frame.getHeight();
      Point location = frame.getLocation();
      DKS2000.calcSettings.analyzerFrameX = location.x;
      DKS2000.calcSettings.analyzerFrameY = location.y;
      if (frame.exporter != null) {
         frame.exporter.cancel();
      }

      frame.dispose();
   }

   /**
    * An existing saved curve is dropped and the plot redrawn first. The new tables are then built
    * from this window's params and result. curveReady is cleared here and set again only by open.
    */
   static void onSave(ResultFrame frame, ActionEvent event) {
      if (frame.params.hasSavedCurve) {
         frame.params.hasSavedCurve = false;
         DKS2000.calcSettings.hasSavedCurve = false;
         frame.redrawSaved();
      }

      curveReady = false;
      frame.dataSet.initializeTables(frame.params, frame.calcResult);
      frame.params.hasSavedCurve = true;
      DKS2000.calcSettings.hasSavedCurve = true;
      frame.saveButton.setEnabled(false);
      frame.markerToggle.setEnabled(false);
   }

   /**
    * Leaves compare mode and drops the saved curve, in the result window and in both settings
    * objects, then re-enables the controls and redraws.
    */
   static void onClear(ResultFrame frame, ActionEvent event) {
      if (compareMode) {
         compareMode = false;
         frame.resultView.unlockTarget();
      }

      if (frame.params.hasSavedCurve) {
         frame.resultView.clearSolver();
         frame.params.hasSavedCurve = false;
         DKS2000.calcSettings.hasSavedCurve = false;
      }

      frame.axisCombo.setEnabled(true);
      frame.markerToggle.setEnabled(true);
      frame.markerToggle.setSelected(false);
      frame.saveButton.setEnabled(true);
      frame.redrawSaved();
      frame.backLayer.onResize();
      frame.backLayer.onReady();
   }

   /**
    * Acts only when the mode actually changes, keeping the window's settings and the global
    * settings in step before the redraw.
    */
   static void onAxisChanged(ResultFrame frame, ActionEvent event) {
      String selectedItem;
      if ((selectedItem = (String)frame.axisCombo.getSelectedItem()).equals("水平")) {
         if (frame.params.axisMode == 1) {
            frame.params.axisMode = 0;
            DKS2000.calcSettings.axisMode = 0;
            frame.refreshAll();
         }
      } else if (frame.params.axisMode == 0) {
         frame.params.axisMode = 1;
         DKS2000.calcSettings.axisMode = 1;
         frame.refreshAll();
      }
   }

   /**
    * Turning it on at a cursor below 1e-16 is refused and the toggle is unselected. Otherwise the
    * tables are rebuilt at the front cursor's x, three rows are shown and the result window's
    * target is locked. Turning it off undoes each step and redraws.
    */
   static void onMarkerToggled(ResultFrame frame, ActionEvent event) {
      if (frame.markerToggle.isSelected()) {
         if (frame.backLayer.location.x < 1e-16) {
            frame.markerToggle.setSelected(false);
            return;
         }

         compareMode = true;
         frame.frontLayer.moveCursor(frame.backLayer.location);
         frame.saveButton.setEnabled(false);
         frame.dataSet.updateTables(frame.frontLayer.cursor.x, frame.calcResult);
         frame.activeText = frame.infoOne;
         frame.primaryText = frame.infoTwo;
         frame.secondaryText = frame.infoThree;
         frame.infoTwo.setForeground(primaryColor);
         frame.infoThree.setForeground(secondaryColor);
         String tableRow = frame.reportBuilder.buildTableRow();
         frame.activeText.setText(tableRow);
         frame.refreshReports();
         frame.resultView.lockTarget();
      } else {
         compareMode = false;
         frame.frontLayer.resetCursor();
         frame.activeText = frame.infoTwo;
         frame.primaryText = frame.infoThree;
         frame.secondaryText = null;
         frame.resultView.unlockTarget();
         frame.saveButton.setEnabled(true);
         frame.refreshAll();
      }

      frame.backLayer.repaint();
      frame.repaint();
   }

   static {
      primaryColor = Color.red;
      secondaryColor = Color.blue;
      GRID_COLOR = new Color(157, 177, 197);
      curveReady = false;
      compareMode = false;
      MIN_SIZE = new Dimension(1020, 550);
      MAX_SIZE = new Dimension(screenBounds);
      maxWidth = MAX_SIZE.width - 50;
      maxHeight = MAX_SIZE.height - 300;
      indexA = 0;
      indexB = 0;
      indexC = 0;
      lastRangeX = (double)0.0F;
      lastRangeY = (double)0.0F;
      dirtyFlag = false;
      errorCountA = 0;
      errorCountB = 0;
      errorCountC = 0;
      modeIndex = 0;
   }
}
