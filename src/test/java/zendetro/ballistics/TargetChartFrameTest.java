package zendetro.ballistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zendetro.chart.model.PointD;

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
		// 口径を変えたテストの後も既定の口径で始める
		DKS2000.calcSettings.safCaliber = "18.3";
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

	/** キャンバスの画素 (x1,y1) から (x2,y2) へ左ボタンでドラッグする */
	void drag(int x1, int y1, int x2, int y2) throws Exception {
		edt(() -> {
			frame.editLayer.mousePressed(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
			frame.editLayer.mouseDragged(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_DRAGGED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
			frame.editLayer.mouseReleased(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
		});
	}

	void key(int code) {
		frame.editLayer.keyReleased(new KeyEvent(frame.editLayer, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** 表示している写真の中の色 rgb の塊の中心 (論理座標) */
	List<double[]> blobs(int rgb) {
		BufferedImage image = frame.ballistics.getImage();
		TargetData record = frame.chart.shots.get(frame.selectedIndex);
		double a = record.offsetX * record.image.getWidth() / image.getWidth();
		List<double[]> sums = new ArrayList<>();
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				int p = image.getRGB(x, y);
				if (Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) > 60)
					continue;
				double[] blob = null;
				for (double[] b : sums)
					if (Math.hypot(b[0] / b[2] - x, b[1] / b[2] - y) < 20)
						blob = b;
				if (blob == null)
					sums.add(blob = new double[3]);
				blob[0] += x + 0.5;
				blob[1] += y + 0.5;
				blob[2]++;
			}
		List<double[]> centres = new ArrayList<>();
		for (double[] b : sums)
			centres.add(new double[] {(b[0] / b[2] - image.getWidth() / 2.0) * a, (image.getHeight() / 2.0 - b[1] / b[2]) * a});
		return centres;
	}

	int canvasX(double x) {
		return (int) Math.round(TargetChartFrame.toPixelX(frame, x));
	}

	int canvasY(double y) {
		return (int) Math.round(TargetChartFrame.toPixelY(frame, y));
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

	/** 台形補正: 10 mm 方眼 (80 画素) を斜めから写した写真で、四隅を一つの正方形 (80 mm) に合わせると弾痕が本来の位置になる */
	@Test
	void obliquePhotoIsFlattenedByTheQuadAndItsRealSize() throws Exception {
		// 標的: 白地に 80 画素ごとの黒線、赤い弾痕と青い照準点
		BufferedImage target = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 800, 800);
		g.setColor(Color.BLACK);
		for (int i = 0; i < 800; i += 80) {
			g.drawLine(i, 0, i, 800);
			g.drawLine(0, i, 800, i);
		}
		g.setColor(Color.RED);
		for (int[] h : new int[][] {{440, 360}, {520, 400}, {480, 300}, {400, 340}, {560, 340}})
			g.fillOval(h[0] - 8, h[1] - 8, 16, 16);
		g.setColor(Color.BLUE);
		g.fillOval(472, 392, 16, 16);
		g.dispose();
		// 写真: (80,80) (720,80) を (200,80) (600,80) へ寄せ、下の角はそのままの射影
		// x' = 400 + a (x - 400) / (c y + 1), y' = (e y + k) / (c y + 1)。写真の画素ごとに逆に辿って標的の色を取る
		double c = -0.375 / 670, a = 720 * c + 1, e = (720 * a - 80 * (80 * c + 1)) / 640, k = 80 * (80 * c + 1) - 80 * e;
		BufferedImage photo = new BufferedImage(800, 800, BufferedImage.TYPE_INT_RGB);
		for (int v = 0; v < 800; v++)
			for (int u = 0; u < 800; u++) {
				double y = (k - (v + 0.5)) / ((v + 0.5) * c - e);
				double x = 400 + (u + 0.5 - 400) * (c * y + 1) / a;
				boolean inside = x >= 0 && x < 800 && y >= 0 && y < 800;
				photo.setRGB(u, v, inside ? target.getRGB((int) x, (int) y) : 0xffffff);
			}
		File file = new File(dir, "photo4.png");
		ImageIO.write(photo, "png", file);
		edt(() -> {
			assertTrue(frame.addPhoto(file.getPath()));
			frame.modeRadios[2].doClick();
		});
		// 四隅 (既定は論理 ±0.3) を写真の正方形の角へ: 写真 800 画素 = キャンバス 600 画素
		drag(360, 240, 450, 60);
		drag(240, 240, 150, 60);
		drag(240, 360, 60, 540);
		drag(360, 360, 540, 540);
		// 実寸は正方形の一辺 80 mm。口径は近い弾痕も打てる 4 mm
		edt(() -> {
			frame.quadSizeCombo.setSelectedIndex(0);
			frame.caliberField.setText("4");
			frame.quadField.setText("80");
			frame.quadField.postActionEvent();
			frame.modeRadios[4].doClick();
		});
		// 補正して表示した写真の上で照準点と弾痕を指定する
		double[] aim = blobs(0x0000ff).get(0);
		drag(300, 300, canvasX(aim[0]), canvasY(aim[1]));
		edt(() -> frame.modeRadios[5].doClick());
		for (double[] h : blobs(0xff0000))
			hole(canvasX(h[0]), canvasY(h[1]));
		TargetData record = frame.chart.shots.get(0);
		assertEquals(5, record.items.size());
		for (double[] mm : new double[][] {{-5, 5}, {5, 0}, {0, 12.5}, {-10, 7.5}, {10, 7.5}}) {
			boolean found = false;
			for (Object p : record.items) {
				double x = (((PointD) p).x - record.origin.x) * 1000, y = (((PointD) p).y - record.origin.y) * 1000;
				found |= Math.hypot(x - mm[0], y - mm[1]) < 0.3;
			}
			assertTrue(found, mm[0] + "," + mm[1] + " " + frame.resultArea.getText());
		}
	}

	/** 削除の後の右クリックは、押した弾痕を対象にする */
	@Test
	void rightClickAfterADeleteActsOnTheHoleUnderIt() throws Exception {
		addPhoto("a.png", 0xff0000);
		// 弾痕 1 は照準点 (中央) から右へ 5 mm
		for (int[] p : new int[][] {{320, 300}, {300, 360}, {360, 360}, {240, 360}, {240, 240}, {360, 240}})
			hole(p[0], p[1]);
		edt(() -> {
			frame.onThirdAction(null);
			key(KeyEvent.VK_ENTER);
			key(KeyEvent.VK_DELETE);
			frame.editLayer.mousePressed(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_PRESSED, 0, 0, 320, 300, 1, false, MouseEvent.BUTTON3));
			frame.editLayer.mouseReleased(new MouseEvent(frame.editLayer, MouseEvent.MOUSE_RELEASED, 0, 0, 320, 300, 1, false, MouseEvent.BUTTON3));
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			String text = ((JMenuItem) popup.getComponent(popup.getComponentCount() - 1)).getText();
			MenuSelectionManager.defaultManager().clearSelectedPath();
			assertEquals(" 1の削除(X)", text);
		});
	}

	/** 角度の外径は、選択中の写真に依らず集計する写真から求める */
	@Test
	void outerDiameterInAngleDoesNotDependOnTheSelectedPhoto() throws Exception {
		addPhoto("a.png", 0xff0000);
		hole(340, 300);
		edt(() -> {
			frame.rangeField.setText("100");
			frame.rangeField.postActionEvent();
		});
		addPhoto("b.png", 0x00ff00);
		hole(300, 340);
		edt(() -> {
			frame.rangeField.setText("50");
			frame.rangeField.postActionEvent();
		});
		String second = frame.resultArea.getText();
		edt(() -> frame.navigate(false));
		assertEquals(second, frame.resultArea.getText());
	}
}
