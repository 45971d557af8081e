package zendetro.ballistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 標的集計図: 300×200 画素の写真を寸法 50 mm = 100 画素として、キャンバス 1 画素 = 0.25 mm で弾痕を打つ */
class TargetChartFrameTest {

	@TempDir
	static File dir;

	TargetChartFrame frame;
	final AtomicInteger dialogs = new AtomicInteger();
	Timer closer;

	interface Step { void run() throws Exception; }

	static void edt(Step step) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@BeforeEach
	void open() throws Exception {
		// 表示されたメッセージを数えて閉じる
		closer = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					dialogs.incrementAndGet();
					w.dispose();
				}
		});
		closer.start();
		edt(() -> frame = new ChartWindowController(DKS2000.calcSettings, DKS2000.calcResult).show(DKS2000.calcSettings, DKS2000.calcResult));
	}

	@AfterEach
	void close() throws Exception {
		closer.stop();
		edt(() -> frame.slotActionPerformed1(null));
	}

	/** 写真を追加し、寸法線 (既定で写真の 100 画素) を 50 mm として縮尺を決める */
	void addPhoto(String name, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++)
			image.setRGB(x, x % 200, rgb);
		File file = new File(dir, name);
		ImageIO.write(image, "png", file);
		edt(() -> {
			assertTrue(frame.addPhoto(file.getPath()));
			frame.lengthField.setText("50");
			assertTrue(frame.applyScale());
			frame.modeRadios[5].doClick();
		});
	}

	/** 弾痕指定モードでキャンバスの画素をダブルクリックする */
	void hole(int x, int y) throws Exception {
		edt(() -> {
			frame.editLayer.mousePressed(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 2, false, MouseEvent.BUTTON1));
			frame.editLayer.mouseReleased(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 2, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void holesGiveTheResultsInLengthAndAngle() throws Exception {
		addPhoto("a.png", 0xff0000);
		// 照準点 (キャンバス中央) から右へ 10 mm と上へ 10 mm
		hole(340, 300);
		hole(300, 260);
		String text = frame.resultArea.getText();
		assertTrue(text.contains("弾痕 2発"), text);
		assertTrue(text.contains("平均着弾点 X=5.00 Y=5.00"), text);
		assertTrue(text.contains("最大弾痕間隔 14.14  外径 32.44"), text);
		// 元に戻すと最後の弾痕が消える
		edt(() -> frame.resetSelection());
		assertTrue(frame.resultArea.getText().contains("弾痕 1発"), frame.resultArea.getText());
		// 射距離 100 m: 5 mm は 0.05 mrad = 0.17 MOA
		edt(() -> {
			frame.rangeField.setText("100");
			frame.rangeField.postActionEvent();
		});
		assertTrue(frame.resultArea.getText().contains("(MOA)\n平均着弾点 X=0.34 Y=0.00"), frame.resultArea.getText());
	}

	@Test
	void excludedPhotoLeavesTheResults() throws Exception {
		addPhoto("a.png", 0xff0000);
		hole(340, 300);
		addPhoto("b.png", 0x00ff00);
		hole(300, 340);
		assertTrue(frame.resultArea.getText().contains("集計写真 2枚  弾痕 2発"), frame.resultArea.getText());
		edt(() -> frame.excludeCheckBox.setSelected(true));
		String text = frame.resultArea.getText();
		assertTrue(text.contains("集計写真 1枚  弾痕 1発"), text);
		assertTrue(text.contains("平均着弾点 X=10.00 Y=0.00"), text);
	}

	@Test
	void saveAndOpenGiveBackPhotosHolesAndSettings() throws Exception {
		addPhoto("a.png", 0xff0000);
		hole(340, 300);
		addPhoto("b.png", 0x00ff00);
		hole(300, 340);
		hole(320, 320);
		edt(() -> {
			frame.rangeField.setText("50");
			frame.rangeField.postActionEvent();
		});
		TargetData[] before = frame.chart.shots.toArray(new TargetData[0]);
		String results = frame.resultArea.getText();
		File file = new File(dir, "tally.dksx");
		edt(() -> frame.saveFile(file.getPath()));
		for (int i = 0; i < 100 && file.length() == 0; i++)
			Thread.sleep(100);
		Thread.sleep(500);
		edt(() -> {
			frame.slotActionPerformed1(null);
			frame.openFile(file.getPath());
		});
		for (int i = 0; i < 100 && frame.chart.shots.size() < 2; i++)
			Thread.sleep(100);
		edt(() -> { });
		assertEquals(2, frame.chart.shots.size());
		for (int i = 0; i < 2; i++) {
			TargetData a = before[i], b = frame.chart.shots.get(i);
			assertTrue(a.isSameAs(b), "photo " + i);
			assertEquals(a.label, b.label);
			assertEquals(a.image.getRGB(150, 75), b.image.getRGB(150, 75));
			assertEquals(a.image.getRGB(10, 60), b.image.getRGB(10, 60));
		}
		assertEquals(results, frame.resultArea.getText());
		assertEquals(0, dialogs.get());
	}

	@Test
	void unreadablePhotoGetsTheMessage() throws Exception {
		File file = new File(dir, "broken.png");
		Files.writeString(file.toPath(), "not an image");
		edt(() -> assertFalse(frame.addPhoto(file.getPath())));
		assertEquals(1, dialogs.get());
		assertTrue(frame.chart.shots.isEmpty());
	}

	@Test
	void fileThatIsNotATallyFileGetsTheMessage() throws Exception {
		addPhoto("a.png", 0xff0000);
		File file = new File(dir, "other.dksx");
		Files.writeString(file.toPath(), "not a tally file");
		edt(() -> frame.openFile(file.getPath()));
		for (int i = 0; i < 50 && dialogs.get() == 0; i++)
			Thread.sleep(100);
		Thread.sleep(300);
		edt(() -> { });
		assertEquals(1, dialogs.get());
		assertEquals(1, frame.chart.shots.size());
	}
}
