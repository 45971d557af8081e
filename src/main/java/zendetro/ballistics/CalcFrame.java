/*
 * Runs a ballistic calculation in its own Swing window, on private copies of the CalcSettings and
 * CalcResult given to loadData. It prints the output to a text area and lets the user edit range,
 * step, velocity, zero distance, BC and one option value. loadData copies the inputs twice, builds
 * the layout, primes the BallisticSolver and calls refreshView, which fills the fields and starts
 * a CalcRunner; onComputed re-enables the buttons. Recalc restores the working copies, pulls
 * current values from DKS2000, reparses the fields through validateInputs and runs again. Closing
 * after a run, and applyResults in mode 3, write chosen values back to DKS2000.
 */
package zendetro.ballistics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Calculation window that runs on its own CalcSettings and CalcResult instances and writes
 * selected values back to DKS2000.calcSettings and DKS2000.calcResult.
 */
public final class CalcFrame extends JFrame {
   /**
    * Working result that the solver, the runner and validateInputs all write into. Its errorValue
    * doubles as the status: NaN marks rejected input and blocks both the analysis button and
    * saving on close.
    */
   CalcResult inputData = null;
   /**
    * Working settings, edited by validateInputs and by the runs, and reset from loadedSettings
    * before each recalc.
    */
   CalcSettings settings = null;
   /**
    * Only validateInputs uses this instance, to parse each field through applyInputField; the
    * other UnitConverter calls here are static.
    */
   UnitConverter formatter = null;
   /**
    * One solver per loadData, reused by every run of this window and handed to the analysis
    * Session.
    */
   BallisticSolver engine = null;
   /**
    * Replaced by each refreshView; the stop button cancels only the latest one.
    */
   CalcRunner runner = null;
   /**
    * False after loadData and set to true only when a recalc passes validation, so it stays false
    * while only the first run has happened.
    */
   public boolean completed = false;
   // The values the window was loaded with. Every recalc starts from these copies.
   CalcResult loadedData = null;
   CalcSettings loadedSettings = null;

   /**
    * Takes fresh copies of both source objects, rebuilds every component and starts the first run.
    * Calling it again on the same frame replaces the old panel instead of stacking a second one.
    */
   public final void loadData(CalcResult sourceResult, CalcSettings sourceSettings) {
      this.inputData = null;
      this.settings = null;
      this.formatter = null;
      this.engine = null;
      this.runner = null;
      this.completed = false;
      // settings and inputData are changed by every run, while loadedSettings and loadedData stay
      // as loaded so recalcButtonActionPerformed can restore them. The working pair is what the
      // engine below is built on.
      this.settings = new CalcSettings(true);
      this.settings.copyFrom(sourceSettings);
      this.inputData = new CalcResult(true);
      this.inputData.copyFrom(sourceResult);
      this.loadedSettings = new CalcSettings(true);
      this.loadedSettings.copyFrom(sourceSettings);
      this.loadedData = new CalcResult(true);
      this.loadedData.copyFrom(sourceResult);
      this.completed = false;
      // Only set on a repeat call; the first call finds null and just builds.
      if (this.contentPanel != null) {
         this.contentPanel.removeAll();
         this.remove(this.contentPanel);
      }

      this.contentPanel = new JPanel();
      this.scrollPane = new JScrollPane();
      this.outputArea = new JTextArea();
      this.topPanel = new JPanel();
      this.stopButton = new JButton();
      this.analysisButton = new JButton();
      this.recalcButton = new JButton();
      this.initialSpeedLabel = new JLabel();
      this.zeroDistanceLabel = new JLabel();
      this.bcValueLabel = new JLabel();
      this.limitLabel = new JLabel();
      this.stepLabel = new JLabel();
      this.initialSpeedField = new JTextField();
      this.zeroRangeField = new JTextField();
      this.thirdInputField = new JTextField();
      this.firstInputField = new JTextField();
      this.secondInputField = new JTextField();
      this.optionLabel = new JLabel();
      this.optionField = new JTextField();
      this.modeLabel = new JLabel();
      // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the title-bar close does nothing and the
      // window is dismissed only through dispose in stopButtonActionPerformed.
      this.setDefaultCloseOperation(0);
      this.outputArea.setColumns(20);
      this.outputArea.setRows(5);
      this.outputArea.addMouseListener(new ClickAdapter(this));
      this.scrollPane.setViewportView(this.outputArea);
      this.topPanel.setPreferredSize(new Dimension(975, 63));
      this.topPanel.addMouseListener(new PanelClickForwarder(this));
      this.stopButton.setText("中止");
      this.stopButton.addActionListener(new StopActionForwarder(this));
      this.analysisButton.setText("分析図");
      this.analysisButton.addActionListener(new AnalysisActionForwarder(this));
      this.recalcButton.setText("再計算");
      this.recalcButton.addActionListener(new RecalcActionForwarder(this));
      this.initialSpeedLabel.setText("初速");
      this.zeroDistanceLabel.setText("ゼロ距離");
      this.bcValueLabel.setText("ＢＣ値");
      this.limitLabel.setText("計算上限");
      this.stepLabel.setText("ステップ");
      // The placeholder texts are all replaced by refreshView, but pack runs first, so their
      // lengths feed into the preferred widths the layout settles on.
      this.initialSpeedField.setText("jTextField1");
      this.initialSpeedField.addMouseListener(new ClickForwarderM(this));
      this.zeroRangeField.setText("jTextField2");
      this.zeroRangeField.addMouseListener(new ZeroClickForwarder(this));
      this.thirdInputField.setText("jTextField3");
      this.thirdInputField.addMouseListener(new BcClickForwarder(this));
      this.firstInputField.setText("jTextField4");
      this.firstInputField.addMouseListener(new LimitClickForwarder(this));
      this.secondInputField.setText("jTextField5");
      this.secondInputField.addMouseListener(new ClickForwarderT(this));
      this.optionLabel.setText("オプション");
      this.optionField.setText("jTextField1");
      this.optionField.addMouseListener(new OptionClickForwarder(this));
      this.modeLabel.setText("弾道計算");
      GroupLayout layout = new GroupLayout(this.topPanel);
      this.topPanel.setLayout(layout);
      // In GroupLayout terms -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is the maximum.
      // The stretchable gap after the option label, at least 230 wide, pushes the mode label and
      // the three buttons to the right edge.
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.initialSpeedField, -2, 63, -2).addComponent(this.initialSpeedLabel)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.zeroRangeField, -2, -1, -2).addComponent(this.zeroDistanceLabel)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.bcValueLabel).addComponent(this.thirdInputField, -2, -1, -2)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.firstInputField, -2, -1, -2).addComponent(this.limitLabel)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.stepLabel).addComponent(this.secondInputField, -2, -1, -2)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.optionLabel).addPreferredGap(ComponentPlacement.RELATED, 230, 32767).addComponent(this.modeLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.recalcButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.analysisButton).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.stopButton)).addGroup(layout.createSequentialGroup().addComponent(this.optionField, -2, -1, -2).addGap(0, 0, 32767))).addContainerGap()));
      // Axis 0 is horizontal: the six fields share one width and the three buttons another, the
      // largest preferred size in each group.
      layout.linkSize(0, new Component[]{this.thirdInputField, this.initialSpeedField, this.firstInputField, this.optionField, this.secondInputField, this.zeroRangeField});
      layout.linkSize(0, new Component[]{this.analysisButton, this.recalcButton, this.stopButton});
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(4, 4, 4).addComponent(this.optionLabel)).addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.BASELINE).addComponent(this.initialSpeedLabel).addComponent(this.zeroDistanceLabel).addComponent(this.bcValueLabel).addComponent(this.limitLabel).addComponent(this.stepLabel))).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.zeroRangeField, -2, -1, -2).addComponent(this.initialSpeedField, -2, -1, -2).addComponent(this.thirdInputField, -2, -1, -2).addComponent(this.firstInputField, -2, -1, -2).addComponent(this.secondInputField, -2, -1, -2).addComponent(this.optionField, -2, -1, -2))).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.stopButton).addComponent(this.analysisButton).addComponent(this.recalcButton).addComponent(this.modeLabel))).addContainerGap(11, 32767)));
      // Axis 1 links heights the same way.
      layout.linkSize(1, new Component[]{this.thirdInputField, this.initialSpeedField, this.firstInputField, this.optionField, this.secondInputField, this.zeroRangeField});
      layout.linkSize(1, new Component[]{this.analysisButton, this.recalcButton, this.stopButton});
      GroupLayout layout1 = new GroupLayout(this.contentPanel);
      this.contentPanel.setLayout(layout1);
      layout1.setHorizontalGroup(layout1.createParallelGroup(Alignment.LEADING).addComponent(this.topPanel, -1, -1, 32767).addComponent(this.scrollPane));
      // The top panel keeps its preferred height and the scroll pane takes the rest, starting from
      // 469.
      layout1.setVerticalGroup(layout1.createParallelGroup(Alignment.LEADING).addGroup(layout1.createSequentialGroup().addComponent(this.topPanel, -2, -1, -2).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.scrollPane, -1, 469, 32767)));
      GroupLayout layout2 = new GroupLayout(this.getContentPane());
      this.getContentPane().setLayout(layout2);
      layout2.setHorizontalGroup(layout2.createParallelGroup(Alignment.LEADING).addComponent(this.contentPanel, Alignment.TRAILING, -1, -1, 32767));
      layout2.setVerticalGroup(layout2.createParallelGroup(Alignment.LEADING).addComponent(this.contentPanel, -1, -1, 32767));
      this.pack();
      // Tabs in the output line up every 9 columns.
      this.outputArea.setTabSize(9);
      this.formatter = new UnitConverter();
      this.engine = new BallisticSolver(this.inputData, this.settings);
      // The first run prepares its inputs as recalc does; the constructor has loaded the tables.
      this.engine.computeVelocities(this.inputData, this.settings);
      this.engine.computeSpinState(this.inputData, this.settings);
      this.refreshView();
   }

   /**
    * Fills labels and fields from settings for the current mode, then launches a new CalcRunner.
    * Every call therefore starts a run, and the analysis and recalc buttons stay off until
    * onComputed turns them back on.
    */
   final void refreshView() {
      this.analysisButton.setEnabled(false);
      this.recalcButton.setEnabled(false);
      // The range and step labels carry outputXUnit in parentheses, and their fields show the
      // stored text as is.
      this.limitLabel.setText(new StringBuilder("計算上限(").append(this.settings.outputXUnit).append(")").toString());
      this.stepLabel.setText(new StringBuilder("ステップ(").append(this.settings.outputXUnit).append(")").toString());
      this.firstInputField.setText(this.settings.maxRange);
      this.secondInputField.setText(this.settings.step);
      // Mode 1 shows the fit* strings and units, and any other mode the plain ones. validateInputs
      // writes each field back to the same set, and saveInputs later copies the fit set over the
      // plain one.
      if (this.settings.calcMode == 1) {
         this.initialSpeedLabel.setText(new StringBuilder("初速(").append(this.settings.fitInitialVelocityUnit).append(")").toString());
         this.zeroDistanceLabel.setText(new StringBuilder("ゼロ距離(").append(this.settings.fitZeroDistanceUnit).append(")").toString());
         this.bcValueLabel.setText(new StringBuilder("BC値(").append(this.settings.fitBcUnit).append(")").toString());
         this.initialSpeedField.setText(this.settings.fitInitialVelocity);
         this.zeroRangeField.setText(this.settings.fitZeroDistance);
         this.thirdInputField.setText(this.settings.fitBc);
      } else {
         this.initialSpeedLabel.setText(new StringBuilder("初速(").append(this.settings.initialVelocityUnit).append(")").toString());
         this.zeroDistanceLabel.setText(new StringBuilder("ゼロ距離(").append(this.settings.zeroDistanceUnit).append(")").toString());
         this.bcValueLabel.setText(new StringBuilder("BC値(").append(this.settings.bcUnit).append(")").toString());
         this.initialSpeedField.setText(this.settings.initialVelocity);
         this.zeroRangeField.setText(this.settings.zeroDistance);
         this.thirdInputField.setText(this.settings.bc);
      }

      String text;
      // A full-width space from getUnitText means the option has no unit, so the label is the item
      // name alone; otherwise it reads name(unit).
      if ((text = UnitConverter.getUnitText(DKS2000.optionItems[this.settings.optionIndex], this.settings)).equalsIgnoreCase("　")) {
         this.optionLabel.setText(this.settings.optionItem);
      } else {
         this.optionLabel.setText(this.settings.optionItem + "(" + text + ")");
      }

      // optionIndex indexes DKS2000.optionItems directly, here and in validateInputs, so it must
      // be a valid position in that array.
      this.optionField.setText(UnitConverter.getFieldValue(DKS2000.optionItems[this.settings.optionIndex], this.settings));
      // setText leaves the caret at the end, so each narrow field is turned back to its first digit.
      for (JTextField field : new JTextField[]{this.initialSpeedField, this.zeroRangeField, this.thirdInputField, this.firstInputField, this.secondInputField, this.optionField}) {
         field.setCaretPosition(0);
      }
      // Without linked mode, option indices 15 to 21 cannot be edited. validateInputs then skips
      // the option field, so with index 16 and no link the option text is never parsed.
      if (!this.settings.linkedMode && this.settings.optionIndex >= 15 && this.settings.optionIndex <= 21) {
         this.optionField.setEnabled(false);
         this.optionLabel.setEnabled(false);
      } else {
         this.optionField.setEnabled(true);
         this.optionLabel.setEnabled(true);
      }

      // In mode 1 the label names the adjusted quantity by adjustTarget 0, 1 or 2; any other
      // target leaves it empty.
      if (this.settings.calcMode == 1) {
         if (this.settings.adjustTarget == 2) {
            text = "BC調整";
         } else if (this.settings.adjustTarget == 0) {
            text = "初速調整";
         } else if (this.settings.adjustTarget == 1) {
            text = "ゼロ距離調整";
         } else {
            text = "";
         }
      } else if (this.settings.calcMode == 2) {
         text = "MBPR計算";
      } else if (this.settings.calcMode == 3) {
         text = "縦横照準オフセット計算";
      } else {
         text = "弾道計算";
      }

      this.modeLabel.setText(text);
      // A new runner per call; the reference to any earlier one is replaced.
      this.runner = new CalcRunner(this.settings, this.inputData, this.engine, this.outputArea, this);
      this.runner.start();
   }

   /**
    * Switches the stop button to its close label, so the next press saves and disposes. Analysis
    * is offered only when errorValue is not NaN, recalc always, and mode 3 pushes the computed
    * offsets out at once.
    */
   public final void onComputed() {
      this.stopButton.setText("閉じる");
      if (!Double.isNaN(this.inputData.errorValue)) {
         this.analysisButton.setEnabled(true);
      }

      this.recalcButton.setEnabled(true);
      if (this.settings.calcMode == 3) {
         this.applyResults();
      }
   }

   /**
    * Formats each computed scope offset into both this window's settings and DKS2000.calcSettings,
    * then refreshes the main view even when neither offset was written.
    */
   final void applyResults() {
      double horizontalOffset = this.inputData.horizontalOffset;
      double verticalOffset = this.inputData.verticalOffset;
      String format;
      // A NaN offset is skipped, so the stored string keeps its earlier value.
      if (!Double.isNaN(horizontalOffset)) {
         format = "%.2f";
         // Units containing mm get one decimal and others get two, so a converted 3.456 becomes
         // 3.5 or 3.46.
         if (this.settings.scopeHOffsetUnit.contains("mm")) {
            format = "%.1f";
         }

         this.settings.scopeOffset = String.format(format, UnitConverter.toBaseUnits(horizontalOffset, this.settings.scopeHOffsetUnit));
         DKS2000.calcSettings.scopeOffset = this.settings.scopeOffset;
      }

      if (!Double.isNaN(verticalOffset)) {
         format = "%.2f";
         if (this.settings.scopeVOffsetUnit.contains("mm")) {
            format = "%.1f";
         }

         this.settings.scopeVOffset = String.format(format, UnitConverter.toBaseUnits(verticalOffset, this.settings.scopeVOffsetUnit));
         DKS2000.calcSettings.scopeVOffset = this.settings.scopeVOffset;
      }

      DKS2000.updateMainView();
   }

   /**
    * Focuses the field on any click; only buttons other than BUTTON1 (1) open FieldEditPopupMenu
    * at the click point.
    */
   private void showPopupMenu(JTextField field, MouseEvent event) {
      field.requestFocus();
      if (event.getButton() != 1) {
         FieldEditPopupMenu menu;
         (menu = new FieldEditPopupMenu(this, field)).show(event.getComponent(), event.getX(), event.getY());
      }
   }

   /**
    * Acts only in mode 1. The quantity named by adjustTarget is taken from the run's result and
    * the other two from the fields, and all three land in the fit* strings of
    * DKS2000.calcSettings.
    */
   final void saveInputs() {
      if (this.settings.calcMode == 1) {
         if (this.settings.adjustTarget == 0 && !Double.isNaN(this.inputData.muzzleVelocity)) {
            // The adjusted velocity is rounded to a whole number, so a converted 812.6 gives
            // "813", and the field is updated to match.
            DKS2000.calcSettings.fitInitialVelocity = String.format("%d", Math.round(UnitConverter.toBaseUnits(this.inputData.muzzleVelocity, this.settings.fitInitialVelocityUnit)));
            DKS2000.calcSettings.fitBc = this.thirdInputField.getText();
            DKS2000.calcSettings.fitZeroDistance = this.zeroRangeField.getText();
            this.initialSpeedField.setText(DKS2000.calcSettings.fitInitialVelocity);
         }

         // Same pattern for zero distance, also rounded to an integer.
         if (this.settings.adjustTarget == 1 && !Double.isNaN(this.inputData.zeroRange)) {
            DKS2000.calcSettings.fitZeroDistance = String.format("%d", Math.round(UnitConverter.toBaseUnits(this.inputData.zeroRange, this.settings.fitZeroDistanceUnit)));
            DKS2000.calcSettings.fitBc = this.thirdInputField.getText();
            DKS2000.calcSettings.fitInitialVelocity = this.initialSpeedField.getText();
            this.zeroRangeField.setText(DKS2000.calcSettings.fitZeroDistance);
         }

         // BC keeps three decimals, so 0.4567 becomes "0.457". It is converted with the
         // full-width-space unit text.
         if (this.settings.adjustTarget == 2 && !Double.isNaN(this.inputData.ballisticCoefficient)) {
            DKS2000.calcSettings.fitBc = String.format("%.3f", UnitConverter.toBaseUnits(this.inputData.ballisticCoefficient, "　"));
            DKS2000.calcSettings.fitZeroDistance = this.zeroRangeField.getText();
            DKS2000.calcSettings.fitInitialVelocity = this.initialSpeedField.getText();
            this.thirdInputField.setText(DKS2000.calcSettings.fitBc);
         }

         // Runs even when the adjusted value was NaN, so the plain strings then take whatever fit
         // strings DKS2000.calcSettings already held.
         CalcSettings current = DKS2000.calcSettings;
         current.initialVelocity = current.fitInitialVelocity;
         current.bc = current.fitBc;
         current.zeroDistance = current.fitZeroDistance;
      }

   }

   /**
    * Focuses the output area; non-primary clicks open CopyPopupMenu at the pointer.
    */
   void outputAreaMouseClicked(MouseEvent event) {
      this.outputArea.requestFocus();
      if (event.getButton() != 1) {
         CopyPopupMenu menu;
         (menu = new CopyPopupMenu(this)).show(event.getComponent(), event.getX(), event.getY());
      }
   }

   /**
    * Same pattern for the top panel, with ReflectPopupMenu.
    */
   void topPanelMouseClicked(MouseEvent event) {
      this.topPanel.requestFocus();
      if (event.getButton() != 1) {
         ReflectPopupMenu menu;
         (menu = new ReflectPopupMenu(this)).show(event.getComponent(), event.getX(), event.getY());
      }
   }

   /**
    * There are three outcomes. A NaN status closes at once without saving. The close label saves,
    * resets the main result's status and closes. Otherwise the running calculation is cancelled
    * and the label switches, so a second press closes.
    */
   void stopButtonActionPerformed(ActionEvent event) {
      if (Double.isNaN(this.inputData.errorValue)) {
         this.dispose();
         return;
      }

      // The button's own label is the state that separates a finished run from one still going;
      // onComputed and the cancel branch below set it.
      if (this.stopButton.getText().equals("閉じる")) {
         this.saveInputs();
         // The main result's errorValue is set to 0.0 before updateMainView, so the main view is
         // refreshed with a non-NaN status.
         DKS2000.calcResult.errorValue = 0.0;
         DKS2000.updateMainView();
         this.dispose();
         return;
      }

      this.runner.cancel();
      this.stopButton.setText("閉じる");
   }

   /**
    * Each press copies the main window's current hasSavedCurve and axisMode into this window's
    * settings before opening the chart.
    */
   void analysisButtonActionPerformed(ActionEvent event) {
      this.settings.hasSavedCurve = DKS2000.calcSettings.hasSavedCurve;
      this.settings.axisMode = DKS2000.calcSettings.axisMode;
      // In mode 3 the offsets come from DKS2000.calcResult, replacing this window's own values.
      if (this.settings.calcMode == 3) {
         this.inputData.verticalOffset = DKS2000.calcResult.verticalOffset;
         this.inputData.horizontalOffset = DKS2000.calcResult.horizontalOffset;
      }

      // The Session gets this window's solver, so it works on the same instance the runs use.
      ReferenceWindowManager model = new ReferenceWindowManager(this.settings, this.inputData);
      Session frame;
      (frame = new Session(this.settings, this.inputData, model)).open(this.engine);
   }

   /**
    * The order of steps is: caches cleared, working copies restored, DKS2000 values taken over,
    * fields reparsed, tables reloaded, velocities and spin computed. Only then does refreshView
    * start the new runner.
    */
   void recalcButtonActionPerformed(ActionEvent event) {
      this.engine.clearCaches();
      // Drops what the previous run wrote, so the conversions and exchanges start afresh.
      this.settings.copyFrom(this.loadedSettings);
      this.inputData.copyFrom(this.loadedData);
      // take over the current values of the main window before recalculating
      if (this.settings.linkedMode) {
         this.inputData.temperature = DKS2000.calcResult.temperature;
         this.inputData.pressure = DKS2000.calcResult.pressure;
         this.inputData.humidity = DKS2000.calcResult.humidity;
         this.inputData.altitude = DKS2000.calcResult.altitude;
         this.inputData.windSpeed = DKS2000.calcResult.windSpeed;
         this.inputData.windAngle = DKS2000.calcResult.windAngle;
         this.inputData.shotAngle = DKS2000.calcResult.shotAngle;
         this.inputData.muzzleVelocity = DKS2000.calcResult.muzzleVelocity;
         this.inputData.ballisticCoefficient = DKS2000.calcResult.ballisticCoefficient;
         this.inputData.sightHeight = DKS2000.calcResult.sightHeight;
         this.inputData.bulletWeight = DKS2000.calcResult.bulletWeight;
         this.inputData.caliber = DKS2000.calcResult.caliber;
         this.inputData.bulletLength = DKS2000.calcResult.bulletLength;
         this.inputData.twistRate = DKS2000.calcResult.twistRate;
         this.inputData.dragModel = DKS2000.calcResult.dragModel;
         // The only setting taken over; the rest of this block copies result values.
         this.settings.linkedSetting = DKS2000.calcSettings.linkedSetting;
         this.inputData.crossWind = DKS2000.calcResult.crossWind;
         this.inputData.headWind = DKS2000.calcResult.headWind;
         this.inputData.verticalWind = DKS2000.calcResult.verticalWind;
         this.inputData.latitude = DKS2000.calcResult.latitude;
         this.inputData.azimuth = DKS2000.calcResult.azimuth;
      }

      // Mode 3 also takes the main window's target, aim point, click values, magnification and
      // current offsets.
      if (this.settings.calcMode == 3) {
         this.inputData.verticalOffset = DKS2000.calcResult.verticalOffset;
         this.inputData.horizontalOffset = DKS2000.calcResult.horizontalOffset;
         this.inputData.targetDistance = DKS2000.calcResult.targetDistance;
         this.inputData.targetHeight = DKS2000.calcResult.targetHeight;
         this.inputData.targetWidth = DKS2000.calcResult.targetWidth;
         this.inputData.aimPointHeight = DKS2000.calcResult.aimPointHeight;
         this.inputData.aimPointWidth = DKS2000.calcResult.aimPointWidth;
         this.inputData.verticalClickValue = DKS2000.calcResult.verticalClickValue;
         this.inputData.horizontalClickValue = DKS2000.calcResult.horizontalClickValue;
         this.inputData.scopeMagnification = DKS2000.calcResult.scopeMagnification;
      }

      // The text fields are not reset above, so what the user typed is parsed back in over the
      // restored copies.
      if (this.validateInputs()) {
         this.outputArea.setText("");
         this.completed = true;
         this.engine.tables.load(8, true);
         this.engine.computeVelocities(this.inputData, this.settings);
         this.engine.computeSpinState(this.inputData, this.settings);
         this.refreshView();
      } else {
         // On a rejected field the status stays NaN, so analysis is switched off and recalc stays
         // on for another try. The stop button will then close without saving.
         this.analysisButton.setEnabled(false);
      }
   }

   // Checks each input field in turn; a NaN status means a value was rejected.
   private boolean validateInputs() {
      // The status is cleared first, so a NaN left by an earlier run does not stop the first
      // check.
      this.inputData.errorValue = 0.0;
      this.formatter.applyInputField(14, this.firstInputField, null, this.settings, this.inputData, this);
      if (Double.isNaN(this.inputData.errorValue)) {
         return false;
      }

      // Each field's text is stored only after it passes, but earlier fields stay stored when a
      // later one fails: a rejected step still leaves the new maxRange in settings.
      this.settings.maxRange = this.firstInputField.getText();
      this.formatter.applyInputField(15, this.secondInputField, null, this.settings, this.inputData, this);
      if (Double.isNaN(this.inputData.errorValue)) {
         return false;
      }

      this.settings.step = this.secondInputField.getText();
      this.formatter.applyInputField(1, this.initialSpeedField, null, this.settings, this.inputData, this);
      if (Double.isNaN(this.inputData.errorValue)) {
         return false;
      }

      this.formatter.applyInputField(2, this.zeroRangeField, null, this.settings, this.inputData, this);
      if (Double.isNaN(this.inputData.errorValue)) {
         return false;
      }

      this.formatter.applyInputField(27, this.thirdInputField, null, this.settings, this.inputData, this);
      if (Double.isNaN(this.inputData.errorValue)) {
         return false;
      }

      // Mode 1 also keeps the parsed values as the input* baseline and the texts in the fit*
      // strings.
      if (this.settings.calcMode == 1) {
         this.inputData.inputBc = this.inputData.ballisticCoefficient;
         this.inputData.inputZeroRange = this.inputData.zeroRange;
         this.inputData.inputMuzzleVelocity = this.inputData.muzzleVelocity;
         this.settings.fitBc = this.thirdInputField.getText();
         this.settings.fitInitialVelocity = this.initialSpeedField.getText();
         this.settings.fitZeroDistance = this.zeroRangeField.getText();
      } else {
         this.settings.bc = this.thirdInputField.getText();
         this.settings.initialVelocity = this.initialSpeedField.getText();
         this.settings.zeroDistance = this.zeroRangeField.getText();
      }

      // A disabled option field (see refreshView) is neither parsed nor stored.
      if (this.optionField.isEnabled()) {
         this.formatter.applyInputField(DKS2000.optionItems[this.settings.optionIndex], this.optionField, null, this.settings, this.inputData, this);
         if (Double.isNaN(this.inputData.errorValue)) {
            return false;
         }

         UnitConverter.setFieldValue(DKS2000.optionItems[this.settings.optionIndex], this.optionField.getText(), this.settings);
      }

      // With no fire angle set, the slope angle is rise over run in radians. For example, rise 1
      // and run 10 gives atan(0.1), about 0.0997, and a run of zero or less gives 0.
      if (!UnitConverter.hasValue(this.settings.fireAngle)) {
         if (this.inputData.slopeRun > 0.0) {
            this.inputData.slopeAngle = Math.atan(this.inputData.slopeRise / this.inputData.slopeRun);
         } else {
            this.inputData.slopeAngle = 0.0;
         }
      }

      // Option index 3 needs DKS2000.prepareOption after the fields are in.
      if (this.settings.optionIndex == 3) {
         DKS2000.prepareOption(this, this.inputData, this.settings);
      }

      return true;
   }

   /**
    * Each of the six field handlers below hands its own field to showPopupMenu.
    */
   void speedFieldMouseClicked(MouseEvent event) {
      this.showPopupMenu(this.initialSpeedField, event);
   }

   void zeroFieldMouseClicked(MouseEvent event) {
      this.showPopupMenu(this.zeroRangeField, event);
   }

   void bcFieldMouseClicked(MouseEvent event) {
      this.showPopupMenu(this.thirdInputField, event);
   }

   void limitFieldMouseClicked(MouseEvent event) {
      this.showPopupMenu(this.firstInputField, event);
   }

   void stepFieldMouseClicked(MouseEvent event) {
      this.showPopupMenu(this.secondInputField, event);
   }

   void optionFieldMouseClicked(MouseEvent event) {
      this.showPopupMenu(this.optionField, event);
   }

   /**
    * Components rebuilt by every loadData; those without private are reachable from the rest of
    * the package.
    */
   private JButton analysisButton;
   private JButton recalcButton;
   JButton stopButton;
   private JLabel initialSpeedLabel;
   private JLabel zeroDistanceLabel;
   private JLabel bcValueLabel;
   private JLabel limitLabel;
   private JLabel stepLabel;
   private JLabel modeLabel;
   private JLabel optionLabel;
   JPanel topPanel;
   private JPanel contentPanel;
   private JScrollPane scrollPane;
   JTextArea outputArea;
   JTextField thirdInputField;
   JTextField initialSpeedField;
   JTextField firstInputField;
   JTextField optionField;
   JTextField secondInputField;
   JTextField zeroRangeField;
}
