/*
 * Drives the running application through its own buttons to check the analysis chart and the scope
 * view. A Swing timer started once in start closes every showing dialog and records its
 * JOptionPane text, so a modal box never blocks a test and a failure can report what was shown.
 * calculate presses the main window's calculate button; finished then polls for a showing
 * CalcFrame whose chart button is enabled, and openChart presses that button and takes the chart
 * from Session.resultFrame. All tests share one application started once, so settings one test
 * changes stay set for the next.
 */
package zendetro.ballistics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 分析図と照準図: カーソル位置の高さ、保存と再計算での比較、閉じた時の位置と大きさ、照準図のラベル・標的画像・不正入力。 */
class AnalysisChartTest {

	/**
	 * Gets the message of each closed dialog, or an empty string when the dialog holds no
	 * JOptionPane; it is only read back inside assertion texts.
	 */
	static final List<String> messages = new ArrayList<>();
	static Timer answers;

	/** メッセージは本文を残して閉じる */
	@BeforeAll
	static void start() throws Exception {
		// Runs every 100 ms on the event thread; disposing a showing JDialog lets a modal dialog
		// opened inside an invokeAndWait call return, so the test thread continues.
		answers = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = DragCurveFrameTest.find(w, JOptionPane.class);
					messages.add(pane == null ? "" : String.valueOf(pane.getMessage()));
					w.dispose();
				}
		});
		answers.start();
		// The file is removed before the application starts, so a copy left by an earlier run
		// cannot feed into this one.
		new File(".dks2000").delete();
		SwingUtilities.invokeAndWait(DKS2000::start);
	}

	@AfterAll
	static void stop() throws Exception {
		// The dialog closer is stopped first; then every window, including any a test left open,
		// is disposed on the event thread.
		answers.stop();
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** メイン画面の「計算」で計算結果画面を開き、計算が終わるのを待つ */
	static CalcFrame calculate() throws Exception {
		// Clearing the flag keeps a curve saved by another test out of this calculation.
		DKS2000.calcSettings.hasSavedCurve = false;
		SwingUtilities.invokeAndWait(() -> StartupTest.button(DKS2000.mainWindow, "計算").doClick());
		return finished();
	}

	static CalcFrame finished() throws Exception {
		// 300 tries at 100 ms give the calculation about 30 seconds; an enabled chart button is
		// taken as the sign the result is ready, and on timeout the collected dialog texts explain
		// what was shown instead.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof CalcFrame && w.isShowing() && StartupTest.button(w, "分析図").isEnabled())
					return (CalcFrame) w;
		}
		throw new AssertionError("no result: " + messages);
	}

	/** 計算結果画面の「分析図」で分析図を開く */
	static ResultFrame openChart(CalcFrame calc) throws Exception {
		SwingUtilities.invokeAndWait(() -> StartupTest.button(calc, "分析図").doClick());
		ResultFrame chart = Session.resultFrame;
		// The collected messages go into the failure text in case a dialog appeared instead of the
		// chart.
		assertTrue(chart.isShowing(), String.valueOf(messages));
		return chart;
	}

	/** 分析図の行の高さの欄（4 番目） */
	static double height(String row) {
		// Rows are tab-separated; for example "a\tb\tc\t 12.3 " gives 12.3 after trimming the
		// fourth field.
		return Double.parseDouble(row.split("\t")[3].trim());
	}

	@Test
	void chartShowsSolverHeightAtCursor() throws Exception {
		ResultFrame chart = openChart(calculate());
		double x = chart.backLayer.location.x;
		assertEquals(chart.xRange / 2, x, 1e-9, "the cursor starts at mid-range");
		double expected = UnitConverter.toBaseUnits(chart.getDataSet().heightAt(x), chart.params.outputYUnit);
		// The tolerance is 0.05 plus 0.1 percent of the expected value, so an expected height of
		// 100 allows a difference of 0.15.
		assertEquals(expected, height(chart.infoThree.getText()), 0.05 + Math.abs(expected) * 1e-3);
	}

	@Test
	void saveAndRecalculateKeepComparisonAndCloseStoresBounds() throws Exception {
		CalcFrame calc = calculate();
		ResultFrame chart = openChart(calc);
		double x = chart.backLayer.location.x;
		// The height read before saving is the value the saved curve must still show after
		// recalculation.
		double saved = height(chart.infoThree.getText());
		SwingUtilities.invokeAndWait(() -> StartupTest.button(chart, "保存").doClick());
		assertTrue(chart.isShowing(), "save keeps the chart open");
		assertTrue(DKS2000.calcSettings.hasSavedCurve);

		SwingUtilities.invokeAndWait(() -> {
			calc.initialSpeedField.setText("2500");
			StartupTest.button(calc, "再計算").doClick();
		});
		ResultFrame again = openChart(finished());
		// The cursor range survives recalculation, so both heights are compared at the same x.
		assertEquals(x, again.backLayer.location.x, 1e-9);
		assertEquals(saved, height(again.infoThree.getText()), 0.05 + Math.abs(saved) * 1e-3, "the saved curve is the second row");
		assertNotEquals(saved, height(again.infoTwo.getText()), "the slower bullet is the first row");

		SwingUtilities.invokeAndWait(() -> {
			// Clearing drops the saved curve, and closing through the button stores the bounds set
			// just before.
			StartupTest.button(again, "クリア").doClick();
			again.setBounds(31, 43, 1100, 640);
			StartupTest.button(again, "閉じる").doClick();
		});
		assertFalse(DKS2000.calcSettings.hasSavedCurve);
		assertEquals(31, DKS2000.calcSettings.analyzerFrameX);
		assertEquals(43, DKS2000.calcSettings.analyzerFrameY);
		assertEquals(1100, DKS2000.calcSettings.analyzerDialogWidth);
		assertEquals(640, DKS2000.calcSettings.analyzerDialogHeight);

		ResultFrame shown = openChart(calc);
		SwingUtilities.invokeAndWait(() -> {
			shown.setLocation(57, 61);
			// A WINDOW_CLOSING event takes the close-box path rather than the button, which must
			// store the position as well.
			shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(shown.isShowing());
		assertEquals(57, DKS2000.calcSettings.analyzerFrameX, "the close box stores the position too");
	}

	/** 再計算の欄が空なら分析図は押せず、再計算は押せる */
	@Test
	void emptyRecalcFieldDisablesChart() throws Exception {
		CalcFrame calc = calculate();
		SwingUtilities.invokeAndWait(() -> {
			// With the field empty, recalculation must leave the chart button disabled while
			// recalculation itself stays available.
			calc.initialSpeedField.setText("");
			StartupTest.button(calc, "再計算").doClick();
		});
		assertFalse(StartupTest.button(calc, "分析図").isEnabled(), String.valueOf(messages));
		assertTrue(StartupTest.button(calc, "再計算").isEnabled());
	}

	/** Z で拡大してから X で縮小し続けると全体表示に戻る */
	@Test
	void zoomingOutGivesBackTheFullView() throws Exception {
		ResultFrame chart = openChart(calculate());
		SwingUtilities.invokeAndWait(() -> {
			// One Z press then four X presses; the assertion expects the view to reach the full
			// range and stay there, so extra zoom-outs must not widen past 0..xRange and
			// yMin..yMax.
			for (int code : new int[] {KeyEvent.VK_Z, KeyEvent.VK_X, KeyEvent.VK_X, KeyEvent.VK_X, KeyEvent.VK_X})
				chart.backLayer.keyPressed(new KeyEvent(chart.backLayer, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		});
		assertArrayEquals(new double[] {0, chart.xRange, chart.yMin, chart.yMax}, new double[] {chart.savedXMin, chart.savedXMax, chart.savedYMin, chart.savedYMax});
	}

	/** 赤・青カーソルの横幅は 24px×(カーソル位置のエナジー列 / 必要エネルギー) */
	@Test
	void markerWidthIsTheEnergyPerKillEnergy() throws Exception {
		ResultFrame chart = openChart(calculate());
		// The tenth tab field of the row is the energy; kill energy is converted into the same
		// unit, so for example 1500 against 1000 gives a width of 36 px, within 1 px.
		double energy = Double.parseDouble(chart.infoThree.getText().split("\t")[9].trim());
		double kill = UnitConverter.toBaseUnits(chart.calcResult.killEnergy, chart.params.killingPowerUnit);
		assertEquals(energy / kill * 24, chart.markerWidth(ResultFrame.pixelXOf(chart, chart.backLayer.location.x)), 1);
	}

	@Test
	void scopeElevationLabelIsTheSolverHeight() throws Exception {
		ResultFrame chart = openChart(calculate());
		ScopeFrame scope = chart.resultView;
		assertTrue(scope.isShowing());
		double range = chart.backLayer.location.x;
		SwingUtilities.invokeAndWait(() -> {
			// The reticle is redrawn on the event thread before the marker is read, so the marker
			// reflects the cursor range.
			ScopeFrame.markDirty();
			scope.updateReticle(range);
		});
		ChartSeries marker = (ChartSeries) field(scope, "primaryMarker");
		String unit = scope.settings.outputYUnit;
		// The marker's description holds the height at one decimal and its name the range rounded
		// to a whole number, both in the scope's output units.
		assertEquals(String.format("%.1f", UnitConverter.toBaseUnits(chart.getDataSet().heightAt(range), unit)), marker.description);
		assertEquals(String.valueOf(Math.round(UnitConverter.toBaseUnits(range, scope.settings.outputXUnit))), marker.name);
	}

	@Test
	void scopeDrawsScaleAndImpactFromTheScaleAngle() throws Exception {
		ResultFrame chart = openChart(calculate());
		ScopeFrame scope = chart.resultView;
		double range = chart.backLayer.location.x;
		SwingUtilities.invokeAndWait(() -> {
			ScopeFrame.markDirty();
			scope.updateReticle(range);
		});
		String unit = scope.settings.outputYUnit;
		// The scale angle is parsed with its unit so Math.tan receives it in base units; the scale
		// text is tan(angle) times range in the output height unit, for example tan 0.001 at 100
		// giving 0.1 before conversion.
		double tick = UnitConverter.parseToBaseUnits(scope.settings.scaleAngle + scope.settings.scaleAngleUnit, scope.settings.scaleAngleUnit);
		assertEquals(String.format("%.1f", UnitConverter.toBaseUnits(Math.tan(tick) * range, unit)) + " " + unit, ((JTextField) field(scope, "scaleField")).getText());
		BufferedImage base = ((ZoomablePanel) field(scope, "baseLayer")).image;
		// Counts fully red pixels that are not fully transparent in the base layer; any such pixel
		// stands for the drawn impact point.
		int red = 0;
		for (int y = 0; y < base.getHeight(); y++)
			for (int x = 0; x < base.getWidth(); x++)
				if ((base.getRGB(x, y) & 0xffffff) == 0xff0000 && base.getRGB(x, y) >>> 24 > 0)
					red++;
		assertTrue(red > 0, "the impact point is drawn");
		// 最低倍率での視野の幅は視野の半角の正接から
		SwingUtilities.invokeAndWait(() -> scope.fovSpinner.setValue(scope.workingScope.minMagnification));
		String fovUnit = scope.settings.reticleImageFovUnit;
		// fovAngle is taken as the half-angle, so the width is twice range times its tangent.
		double fov = 2 * range * Math.tan((Double) field(scope, "fovAngle"));
		assertEquals(String.format("%.1f", UnitConverter.toBaseUnits(fov, fovUnit)) + " " + fovUnit, ((JTextField) field(scope, "fovField")).getText());
	}

	@Test
	void mpbrApexIsHalfTheVitalZone() throws Exception {
		DKS2000.calcSettings.hasSavedCurve = false;
		SwingUtilities.invokeAndWait(() -> {
			// Main-window field 23 set to 8 feeds the MPBR calculation; it is emptied at the end
			// so later calculations do not pick it up.
			DKS2000.mainWindow.fields.get(23).setText("8");
			StartupTest.button(DKS2000.mainWindow, "MPBR計算").doClick();
		});
		ResultFrame chart = openChart(finished());
		CalcResult r = chart.calcResult;
		assertEquals(r.pbrWidth / 2, r.apexHeight, 1e-4);
		// The red cursor's pixel height is the vital-zone width times the chart's vertical scale,
		// rounded and made positive.
		assertEquals(Math.abs((int) Math.round(r.pbrWidth * chart.scaleY)), chart.lineHeight(), "the red cursor is the vital zone");
		SwingUtilities.invokeAndWait(() -> DKS2000.mainWindow.fields.get(23).setText(""));
	}

	@Test
	void badMagnificationTextFallsBackToTheMagnification() throws Exception {
		ScopeFrame scope = openChart(calculate()).resultView;
		JTextField text = ((JSpinner.DefaultEditor) scope.fovSpinner.getEditor()).getTextField();
		SwingUtilities.invokeAndWait(() -> {
			// The listeners are called directly with a key release; the unparsable "x8" is
			// expected to be replaced by the current magnification at one decimal.
			text.setText("x8");
			for (java.awt.event.KeyListener l : text.getKeyListeners())
				l.keyReleased(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_8, '8'));
		});
		double magnification = scope.workingScope.magnification;
		assertEquals(String.format("%.1f", magnification), text.getText());
		assertEquals(magnification, (Double) scope.fovSpinner.getValue(), 1e-9);
	}

	@Test
	void commaBeforeTheCaretKeepsTheMagnification() throws Exception {
		ScopeFrame scope = openChart(calculate()).resultView;
		JTextField text = ((JSpinner.DefaultEditor) scope.fovSpinner.getEditor()).getTextField();
		int max = (int) scope.workingScope.maxMagnification;
		SwingUtilities.invokeAndWait(() -> {
			// A leading comma with the caret at the start must still read as the maximum
			// magnification; commas are stripped before comparing the text.
			text.setText("," + max);
			text.setCaretPosition(0);
			for (java.awt.event.KeyListener l : text.getKeyListeners())
				l.keyReleased(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(max, (Double) scope.fovSpinner.getValue(), 1e-9);
		assertEquals(String.valueOf(max), text.getText().replace(",", ""));
	}

	/** 画像でないレチクル・標的画像ファイルでも分析図と照準図は開き、照準図はレチクル画像なしで描かれる */
	@Test
	void unreadableReticleFileStillOpensChartAndScope() throws Exception {
		// A text file is used for both the reticle and the target image, so neither can be read as
		// a picture.
		File reticle = File.createTempFile("reticle", ".txt");
		Files.writeString(reticle.toPath(), "not an image");
		CalcFrame calc = calculate();
		calc.settings.isReticleImage = true;
		calc.settings.reticleImageFilePathName = reticle.getPath();
		calc.settings.isTargetImage = true;
		calc.settings.targetImageFilePathName = reticle.getPath();
		ScopeFrame scope = openChart(calc).resultView;
		assertTrue(scope.isShowing());
		BufferedImage overlay = ((ZoomablePanel) field(scope, "overlayLayer")).image;
		// An alpha of zero at the bottom-middle pixel of the overlay shows nothing was drawn
		// there, where a failed image could have left black.
		assertEquals(0, overlay.getRGB(overlay.getWidth() / 2, overlay.getHeight() - 1) >>> 24, "no reticle image, not a black one");
	}

	/** 標的画像（16 ビット PNG、ImageIO では TYPE_CUSTOM）はレチクルの後ろに描かれ、クリックで不透明度が変わり保存される */
	@Test
	void targetPhotoOpacityChangesOnClickAndIsSaved() throws Exception {
		File photo = File.createTempFile("target", ".png");
		// A 40×60 16-bit grayscale PNG; the next line checks ImageIO reads it back as TYPE_CUSTOM,
		// the case under test.
		ImageIO.write(ImageTypeSpecifier.createGrayscale(16, DataBuffer.TYPE_USHORT, false, false).createBufferedImage(40, 60), "png", photo);
		assertEquals(BufferedImage.TYPE_CUSTOM, ImageIO.read(photo).getType());
		CalcFrame calc = calculate();
		calc.settings.isTargetImage = true;
		calc.settings.targetImageFilePathName = photo.getPath();
		calc.inputData.targetTransparency = 0.5;
		ScopeFrame scope = openChart(calc).resultView;
		ZoomablePanel overlay = null;
		// The overlay is taken as a ZoomablePanel with mouse listeners; if several match, the last
		// one found is used.
		for (ZoomablePanel p : panels(scope, new ArrayList<>()))
			if (p.getMouseListeners().length > 0)
				overlay = p;
		JLayeredPane layers = (JLayeredPane) overlay.getParent();
		assertTrue(layers.getPosition(scope.reticlePanel) > layers.getPosition(overlay), "the photo lies behind the reticle");
		ZoomablePanel clicked = overlay;
		// One click at (5, 5) is expected to raise opacity from the preset 0.5 to 0.6, stored with
		// two decimals in the shared settings.
		SwingUtilities.invokeAndWait(() -> clicked.mouseClicked(new MouseEvent(clicked, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals(String.format("%.2f", 0.6), DKS2000.calcSettings.targetImageTransparency);
	}

	/**
	 * Depth-first search; a ZoomablePanel is also searched for nested panels, since it is a
	 * Container too.
	 */
	static List<ZoomablePanel> panels(Container root, List<ZoomablePanel> found) {
		for (Component c : root.getComponents()) {
			if (c instanceof ZoomablePanel)
				found.add((ZoomablePanel) c);
			if (c instanceof Container)
				panels((Container) c, found);
		}
		return found;
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so the named field must be declared
	 * there and not in a superclass; setAccessible opens private fields for reading.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
