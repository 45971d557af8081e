/*
 * Opens the calibration frame on a blank 400×300 PNG in a temporary directory, with shared
 * settings giving an image size of 150 cm, an aim point of 40 and 30 cm, opacity 0.5 and a 100 mm
 * grid. Each test gets a fresh frame from open, after settings rewrites those fields of
 * DKS2000.calcSettings, then drives radio buttons, fields, combos and the canvas and reads results
 * from the frame's record, its current settings or the shared settings. Swing work runs through
 * edt on the event thread, and dialogs are counted and closed by a 100 ms timer.
 */
package zendetro.ballistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zendetro.chart.model.PointD;
import zendetro.chart.model.Segment;

/** 標的寸法指定図: 400×300 画素の写真を縦幅 150 cm (0.5 cm/画素) として開き、各操作の結果を確かめる */
class CalibrationFrameTest {

	/**
	 * Metres per foot; expected values such as 1.5 / FEET turn 150 cm into the feet the settings
	 * are compared in.
	 */
	static final double FEET = 0.3048;

	/**
	 * Static, so JUnit shares one directory across every test of the class.
	 */
	@TempDir
	static File dir;

	CalibrationFrame frame;

	interface Step { void run() throws Exception; }

	/**
	 * A checked exception from the step is wrapped so the Runnable can throw it; invokeAndWait
	 * then wraps it again and the test method's throws clause fails the test.
	 */
	static void edt(Step step) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** 表示されたダイアログを数えて閉じるタイマー */
	static Timer closeDialogs(AtomicInteger count) {
		Timer timer = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					// Each showing dialog is counted once, since it is disposed in the same tick.
					count.incrementAndGet();
					w.dispose();
				}
		});
		timer.start();
		return timer;
	}

	static void settings(String image) {
		CalcSettings s = DKS2000.calcSettings;
		s.targetImageFilePathName = image;
		s.targetImageSize = "150";
		s.targetImageXpos = "40";
		s.targetImageYpos = "30";
		// The chained assignment sets all four units to "cm".
		s.targetImageSizeUnit = s.targetImageXposUnit = s.targetImageYposUnit = s.rulerRealLengthUnit = "cm";
		s.targetImageTransparency = "0.5";
		s.scaleMinimumWidth = "100";
		s.scaleMinimumWidthUnit = "mm";
		s.unitConvert = false;
	}

	@BeforeEach
	void open() throws Exception {
		File image = new File(dir, "target.png");
		// An all-black image is enough, as only its size and the pixel scale matter here.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
		settings(image.getPath());
		edt(() -> frame = new CalibrationWindowController(DKS2000.calcSettings, DKS2000.calcResult).showFrame());
	}

	TargetData record() {
		// The record is the TargetData at the frame's selected index in its history.
		return (TargetData) frame.history.shots.get(frame.selectedIndex);
	}

	/** 写真の画素 (列, 行) の論理座標 (正方形 400 画素の中心が原点、y は上向き) */
	PointD world(double column, double row) {
		// offsetX serves as length per pixel on both axes, with column 200 and row 150 as the
		// origin; with offsetX 0.005, pixel (100, 60) gives (-0.5, 0.45).
		return new PointD((column - 200) * record().offsetX, (150 - row) * record().offsetX);
	}

	MouseEvent mouse(int id, PointD p, int button) {
		// Logical coordinates are mapped back to pixels through the frame and rounded to the
		// nearest pixel, with a click count of 1.
		return new MouseEvent(frame.overlayLayer, id, 0L, 0,
				(int) Math.round(CalibrationFrame.worldToPixelX(frame, p.x)),
				(int) Math.round(CalibrationFrame.worldToPixelY(frame, p.y)), 1, false, button);
	}

	/** 描画レイヤー上で from を押して to へドラッグする */
	void drag(PointD from, PointD to) {
		// The canvas handlers are called directly: press with button 1, drag with no button,
		// release at the drag's end point.
		TargetCanvas canvas = frame.overlayLayer;
		canvas.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1));
		canvas.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON));
		canvas.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1));
	}

	@Test
	void cancellingTheFileChooserClosesTheWindow() throws Exception {
		settings(new File(dir, "missing.png").getPath());
		AtomicInteger dialogs = new AtomicInteger();
		Timer timer = closeDialogs(dialogs);
		edt(() -> new CalibrationWindowController(DKS2000.calcSettings, DKS2000.calcResult).showFrame());
		// The timer is stopped before asserting so the count can no longer change.
		timer.stop();
		assertEquals(2, dialogs.get(), "error message, then the file chooser");
		assertFalse(frame.isShowing());
	}

	/** 16 ビット PNG（ImageIO では TYPE_CUSTOM）の写真も開き、8 ビットの写真と同じ色で描かれる */
	@Test
	void sixteenBitPhotoOpensLikeAnEightBitOne() throws Exception {
		File image = new File(dir, "target16.png");
		BufferedImage grey = ImageTypeSpecifier.createGrayscale(16, DataBuffer.TYPE_USHORT, false, false).createBufferedImage(400, 300);
		Graphics2D graphics = grey.createGraphics();
		graphics.setColor(Color.GRAY);
		graphics.fillRect(0, 0, 400, 300);
		graphics.dispose();
		ImageIO.write(grey, "png", image);
		assertEquals(BufferedImage.TYPE_CUSTOM, ImageIO.read(image).getType());
		settings(image.getPath());
		edt(() -> frame = new CalibrationWindowController(DKS2000.calcSettings, DKS2000.calcResult).showFrame());
		assertTrue(frame.isShowing());
		// A filled gray pixel must come out as Color.GRAY's RGB, the same as an 8-bit image would
		// give.
		assertEquals(Color.GRAY.getRGB(), record().image.getRGB(200, 200));
	}

	@Test
	void dimensionLineOverHalfThePhotoGivesTwiceItsLength() throws Exception {
		edt(() -> {
			frame.photoRadio.doClick();
			// The line spans rows 0 to 150, half the 300-row photo, so a length of 10 cm makes the
			// photo 20 cm, i.e. 0.20 / FEET.
			record().sideA = new Segment(world(200, 0), world(200, 150));
			frame.lengthField.setText("10");
			frame.confirmButton.doClick();
		});
		assertEquals(0.20 / FEET, frame.currentSettings.targetSize, 1e-9);
	}

	@Test
	void badLengthShowsTheWindowsMessage() throws Exception {
		AtomicInteger dialogs = new AtomicInteger();
		Timer timer = closeDialogs(dialogs);
		edt(() -> {
			frame.photoRadio.doClick();
			// A zero length is refused with one dialog and the size stays at the preset 150 cm.
			frame.lengthField.setText("0");
			frame.confirmButton.doClick();
		});
		timer.stop();
		assertEquals(1, dialogs.get());
		assertEquals(1.5 / FEET, frame.currentSettings.targetSize, 1e-9);
	}

	@Test
	void draggedAimPointReachesTheMainSettingsAndTheXDiscards() throws Exception {
		edt(() -> {
			frame.referenceRadio.doClick();
			// Dragging from the aim point to pixel (100, 60) and applying to main is expected to
			// give positions 50 and 30 cm, within half a centimetre.
			drag(new PointD(record().origin), world(100, 60));
			CalibrationFrame.applyToMainActionPerformed(frame, null);
		});
		assertEquals(50.0, Double.parseDouble(DKS2000.calcSettings.targetImageXpos), 0.5);
		assertEquals(30.0, Double.parseDouble(DKS2000.calcSettings.targetImageYpos), 0.5);
		assertEquals(0.30 / FEET, DKS2000.calcResult.targetY, 0.005 / FEET);
		edt(() -> {
			frame.referenceRadio.doClick();
			// The second drag changes only the frame's current settings; closing the window
			// instead of applying must leave the main settings at 50 cm.
			drag(new PointD(record().origin), world(300, 200));
			assertEquals(150.0 / 100 / FEET, frame.currentSettings.targetX, 0.005 / FEET);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(frame.isVisible());
		assertEquals(50.0, Double.parseDouble(DKS2000.calcSettings.targetImageXpos), 0.5);
	}

	@Test
	void numericValuesMoveTheAimAndAreReadBack() throws Exception {
		edt(() -> {
			frame.numericRadio.doClick();
			frame.xValueField.setText("100");
			frame.yValueField.setText("20");
			frame.zValueField.setText("30");
			CalibrationFrame.applyActionPerformed(frame, null);
			// Applying and then reading back rewrites each field as two-decimal text.
			CalibrationFrame.readValuesActionPerformed(frame, null);
		});
		assertEquals("100.00", frame.xValueField.getText());
		assertEquals("20.00", frame.yValueField.getText());
		assertEquals("30.00", frame.zValueField.getText());
	}

	@Test
	void otherSettingsReachTheRecordAndReset() throws Exception {
		edt(() -> {
			frame.opacityField.setText("0.3");
			// 50 in the grid field becomes 0.05 in the record; reset brings back 100.0, the 100 mm
			// preset from settings.
			frame.gridSpacingField.setText("50");
			frame.gridTypeCombo.setSelectedIndex(2);
			CalibrationFrame.applySettingsActionPerformed(frame, null);
		});
		assertEquals(0.3, record().scale);
		assertEquals(0.05, record().spacing, 1e-12);
		assertEquals("0.3", frame.savedDocument.targetImageTransparency);
		assertEquals(2, frame.savedDocument.rulerScaleType);
		edt(() -> CalibrationFrame.resetActionPerformed(frame, null));
		assertEquals("100.0", frame.gridSpacingField.getText());
		assertEquals(0, frame.gridTypeCombo.getSelectedIndex());
	}

	/** 拒否された透明度・グリッド間隔は画像データの値を変えない */
	@Test
	void refusedSettingsKeepTheRecordsValues() throws Exception {
		AtomicInteger dialogs = new AtomicInteger();
		Timer timer = closeDialogs(dialogs);
		edt(() -> {
			// An opacity of 2 and a spacing of -1 are each refused with a dialog, leaving 0.5 and
			// the preset 0.1.
			frame.opacityField.setText("2");
			CalibrationFrame.applySettingsActionPerformed(frame, null);
			assertEquals(0.5, record().scale);
			frame.opacityField.setText("0.3");
			frame.gridSpacingField.setText("-1");
			CalibrationFrame.applySettingsActionPerformed(frame, null);
		});
		timer.stop();
		assertEquals(2, dialogs.get());
		assertEquals(0.1, record().spacing, 1e-12);
	}

	@Test
	void canvasZoomsMovesAnEndAndUndoes() throws Exception {
		edt(() -> {
			frame.photoRadio.doClick();
			TargetCanvas canvas = frame.overlayLayer;
			// One wheel notch at (300, 300) is expected to set relativeRatio to 99 before the end
			// of side A is dragged.
			canvas.mouseWheelMoved(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0L, 0, 300, 300, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
			assertEquals(99.0, frame.relativeRatio);
			PointD start = new PointD(record().sideA.start);
			drag(start, world(50, 50));
			assertNotEquals(start.x, record().sideA.start.x);
			assertTrue(frame.undoLabel.isEnabled());
			// Ctrl+Z on the canvas must restore the dragged end to its exact starting x.
			canvas.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, 'z'));
			assertEquals(start.x, record().sideA.start.x, 1e-12);
		});
	}

	@Test
	void xUnitComboConvertsCentreXOnly() throws Exception {
		edt(() -> {
			// With conversion switched on, choosing mm in this combo is expected to rewrite the 20
			// in the y field as 200.0 while centre Y stays at the preset 30 cm.
			frame.unitConvertCheckBox.doClick();
			frame.yValueField.setText("20");
			frame.xUnitCombo.setSelectedItem("mm");
		});
		assertEquals("200.0", frame.yValueField.getText());
		assertEquals(0.30 / FEET, frame.currentSettings.targetY, 1e-9, "centre Y is left alone");
	}

	@Test
	void lengthAndGridUnitCombosConvertTheirFields() throws Exception {
		edt(() -> {
			// The grid unit is set to cm before conversion is switched on, so that change converts
			// nothing; afterwards 28.0 cm becomes 11.02 inch and 2 cm becomes 20.0 mm.
			frame.gridUnitCombo.setSelectedItem("cm");
			frame.unitConvertCheckBox.doClick();
			frame.lengthField.setText("28.0");
			frame.lengthUnitCombo.setSelectedItem("inch");
			frame.gridSpacingField.setText("2");
			frame.gridUnitCombo.setSelectedItem("mm");
		});
		assertEquals("11.02", frame.lengthField.getText());
		assertEquals("20.0", frame.gridSpacingField.getText());
	}

	/** 数値直接指定で縦幅の欄が空なら縮尺は変わらない */
	@Test
	void emptyHeightKeepsTheScale() throws Exception {
		double perPixel = record().offsetX;
		AtomicInteger dialogs = new AtomicInteger();
		Timer timer = closeDialogs(dialogs);
		edt(() -> {
			frame.numericRadio.doClick();
			// An empty height field is expected to pass with no dialog and leave the per-pixel
			// length unchanged.
			frame.xValueField.setText("");
			CalibrationFrame.applyActionPerformed(frame, null);
		});
		timer.stop();
		assertEquals(0, dialogs.get());
		assertEquals(perPixel, record().offsetX, 1e-12);
	}

	@Test
	void aRefusedValueDoesNotSpoilTheNextApply() throws Exception {
		AtomicInteger dialogs = new AtomicInteger();
		Timer timer = closeDialogs(dialogs);
		edt(() -> {
			frame.numericRadio.doClick();
			// "abc" is refused with one dialog; the following valid apply must still work, setting
			// the size to 60 cm.
			frame.yValueField.setText("abc");
			CalibrationFrame.applyActionPerformed(frame, null);
			frame.xValueField.setText("60");
			frame.yValueField.setText("30");
			frame.zValueField.setText("20");
			CalibrationFrame.applyActionPerformed(frame, null);
		});
		timer.stop();
		assertEquals(0.60 / FEET, frame.currentSettings.targetSize, 1e-9);
		assertEquals(1, dialogs.get(), "only the refused text asks again");
	}

	@Test
	void heightInMetresReachesTheMainWindowInMetres() throws Exception {
		// A fresh main window stands in during the test and the previous one is restored in
		// finally, so later tests see the original.
		DKS2000 previous = DKS2000.mainWindow, main = new DKS2000();
		DKS2000.mainWindow = main;
		try {
			edt(() -> {
				frame.numericRadio.doClick();
				frame.widthUnitCombo.setSelectedItem("m");
				frame.xValueField.setText("0.25");
				CalibrationFrame.applyActionPerformed(frame, null);
				CalibrationFrame.applyToMainActionPerformed(frame, null);
				// Row 42 of the main window must switch to metres and read back the 0.25 m height
				// as valid.
				assertEquals("m", main.combos.get(42).getSelectedItem());
				assertTrue(main.readRow(42, true));
			});
			assertEquals(0.25 / FEET, DKS2000.calcResult.targetSize, 1e-9);
		} finally {
			DKS2000.mainWindow = previous;
			main.dispose();
		}
	}
}
