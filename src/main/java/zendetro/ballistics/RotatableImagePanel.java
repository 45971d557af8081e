/*
 * Swing component that draws a scaled, optionally rotated image into a square area with adjustable
 * transparency. The constructor loads the file, pads it onto a white square canvas as wide as its
 * diagonal, rotates it there if asked, and records its physical size and offset. setViewGeometry
 * supplies the view angle, distance, shifts and margin. paintComponent maps the physical field of
 * view onto a square of 2*margin+1 pixels, either cropping the image or leaving white space around
 * it. resetAlpha and adjustAlpha change the opacity and repaint.
 */
package zendetro.ballistics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public final class RotatableImagePanel extends JComponent {

	private BufferedImage image = null;
	/**
	 * Opacity passed to AlphaComposite, which rejects values outside 0..1.
	 */
	private double alpha = 0.0;
	private double offsetX = 0.0;
	private double offsetY = 0.0;
	private double viewAngle = 0.0;
	private double viewDistance = 0.0;
	private double shiftX = 0.0;
	private double shiftY = 0.0;
	/**
	 * Physical size of the padded canvas, in the same units as the offsets and the view width;
	 * cropWidth and cropHeight give its size in pixels.
	 */
	private double imageWidth = 0.0;
	private double imageHeight = 0.0;
	private int margin = 0;
	private int offsetXPixels = 0;
	private int offsetYPixels = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;

	/**
	 * Only stores the values; the caller must repaint for them to show.
	 */
	public final void setViewGeometry(final double angle, final double distance, final double shiftX, final double shiftY, final int margin) {
		this.viewAngle = angle;
		this.viewDistance = distance;
		this.shiftX = shiftX;
		this.shiftY = shiftY;
		this.margin = margin;
	}

	public final void resetAlpha() {
		this.alpha = 0.0;
		this.repaint();
	}

	/**
	 * Adds factor to the opacity. Going past 1 wraps to 0.1 when b is true and clamps to 1
	 * otherwise; going below 0 wraps to 1 or clamps to 0. For example, 0.95 + 0.1 gives 0.1 with b
	 * true and 1.0 with b false.
	 */
	public final double adjustAlpha(final double factor, final boolean b) {
		this.alpha += factor;
		if (this.alpha > 1.0) {
			if (b) {
				this.alpha = 0.1;
			} else {
				this.alpha = 1.0;
			}
		} else if (this.alpha < 0.0) {
			if (b) {
				this.alpha = 1.0;
			} else {
				this.alpha = 0.0;
			}
		}
		this.repaint();
		return this.alpha;
	}

	/**
	 * Rotates the point about the origin by -angle using polar form, then rounds: (10, 0) with
	 * angle pi/2 gives (0, -10).
	 */
	private static Point rotatePoint(final Point point, final double angle) {
		final double tempAngle = Math.atan2(point.getY(), point.getX());
		final double len = Math.sqrt(point.getX() * point.getX() + point.getY() * point.getY());
		final double newX = len * Math.cos(tempAngle - angle);
		final double newY = len * Math.sin(tempAngle - angle);

		return new Point((int) Math.round(newX), (int) Math.round(newY));
	}

	@Override
	protected final void paintComponent(final Graphics graphics) {
		// Side of the square drawing area in pixels; margin 100 gives 201.
		final int range = (this.margin << 1) + 1;
		final Graphics2D g2 = (Graphics2D) graphics;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) this.alpha));

		int yPos1 = 0;
		int yPos2 = 0;
		int yPos3 = 0;
		int yPos4 = 0;
		int xPos1 = 0;
		int xPos2 = 0;
		int xPos3 = 0;
		int xPos4 = 0;
		// Physical width of the field of view, treating viewAngle as the half-angle. The same
		// value is used for both axes.
		final double viewWidth = 2.0 * this.viewDistance * Math.tan(this.viewAngle);
		
		if (viewWidth >= this.imageHeight) {
			// 画像は視野全体の高さより小さい。
			// 上下に余白ができる。
			double top = viewWidth / 2.0 - this.offsetY - this.shiftX;
			double bottom = this.imageHeight + top;

			// Physical positions map to pixels by dividing by viewWidth and scaling by range. With
			// viewWidth 4, offsetY 0.5, shiftX 0, imageHeight 2 and range 201, top is 1.5 and
			// bottom is 3.5, giving yPos1 75 and yPos2 175.
			yPos1 = (int)(top / viewWidth * range) + this.offsetYPixels;
			yPos2 = (int)(bottom / viewWidth * range) + this.offsetYPixels;
			yPos3 = 0;
			yPos4 = this.cropHeight;

			// When the top edge lies above the area, the source start row moves down by the
			// fraction of the image that is cut off. Top -1 with viewWidth 4, range 201,
			// imageHeight 2 and cropHeight 500 gives yPos1 -50, then yPos3 = 500*50/100.5 = 248,
			// and yPos1 becomes 0.
			if (yPos1 < this.offsetYPixels) { // top side.
				yPos3 = (int) ((double)this.cropHeight * (this.offsetYPixels - yPos1) / (this.imageHeight / viewWidth * range));
				yPos1 = this.offsetYPixels;
			}
			// In the same way, a bottom edge past the area trims the source end row in proportion
			// to the overflow.
			if (yPos2 > (range + this.offsetYPixels)) {
				int cropCornerX = range + this.offsetYPixels;
				int spaceY = yPos2 - yPos1;
				yPos4 -= this.cropHeight * (yPos2 - cropCornerX) / spaceY;
				yPos2 = cropCornerX;
			}

		} else { // viewWidth < imageHeight
			// 画像は視野全体の高さより大きい。
			// 上下方向はクロッピングする
			yPos1 = this.offsetYPixels;
			// The destination fills the whole area. The source rows form a viewWidth-high window
			// centred on the image and moved by shiftX and offsetY; the +1 moves both bounds one
			// pixel down.
			yPos2 = range + this.offsetYPixels;
			yPos3 = (int) (this.cropHeight * (((this.imageHeight - viewWidth) / 2.0 + this.shiftX + (this.offsetY - this.imageHeight / 2.0)) / this.imageHeight)) + 1;
			yPos4 = (int) (this.cropHeight * (((this.imageHeight + viewWidth) / 2.0 + this.shiftX + (this.offsetY - this.imageHeight / 2.0)) / this.imageHeight)) + 1;
		}

		if (viewWidth >= this.imageWidth) {
			// 画像は視野全体の幅より小さい。
			// 左右に余白ができる。
			double xStart = viewWidth / 2.0 - this.offsetX - this.shiftY;
			double xEnd = this.imageWidth + xStart;

			// Mirrors the vertical mapping, using offsetX and shiftY.
			xPos1 = (int) (xStart / viewWidth * range) + this.offsetXPixels;
			xPos2 = (int) (xEnd / viewWidth * range) + this.offsetXPixels;
			xPos3 = 0;
			xPos4 = this.cropWidth;

			if (xPos1 < this.offsetXPixels) { // left side.
				xPos3 = (int) ((double)this.cropWidth * (this.offsetXPixels - xPos1) / (this.imageWidth / viewWidth * range));
				xPos1 = this.offsetXPixels;
			}
			if (xPos2 > (range + this.offsetXPixels)) {
				int cropCornerX = range + this.offsetXPixels;
				int spaceX = xPos2 - xPos1;
				xPos4 -= this.cropWidth * (xPos2 - cropCornerX) / spaceX;
				// Keeps the source rectangle from inverting when the overflow is larger than the
				// visible span.
				if (xPos4 < xPos3) {
					xPos4 = xPos3;
				}
				xPos2 = cropCornerX;
			}
		} else { // viewWidth < imageWidth
			// 画像は視野全体の幅より大きい。
			// 左右方向はクロッピングする
			xPos1 = this.offsetXPixels;
			xPos2 = range + this.offsetXPixels;
			xPos3 = (int) (this.cropWidth * (((this.imageWidth - viewWidth) / 2.0 + this.shiftY + (this.offsetX - this.imageWidth / 2.0)) / this.imageWidth)) + 1;
			xPos4 = (int) (this.cropWidth * (((this.imageWidth + viewWidth) / 2.0 + this.shiftY + (this.offsetX - this.imageWidth / 2.0)) / this.imageWidth)) + 1;
		}

		// Scales the source rectangle (xPos3, yPos3)-(xPos4, yPos4) into the destination (xPos1,
		// yPos1)-(xPos2, yPos2), painting white behind transparent pixels.
		g2.drawImage(this.image, xPos1, yPos1, xPos2, yPos2, xPos3, yPos3, xPos4, yPos4, Color.WHITE, this);
	}

	/**
	 * physicalWidth is the physical length that matches the source image's pixel height; offX and
	 * offY give its offset, and rot its rotation in radians. A read failure, including an
	 * unsupported format, only shows a dialog and leaves image null.
	 */
	public RotatableImagePanel(final double markedAlpha, final double physicalWidth, final int mapWidth, final int mapHeight, final double offX,
							   final double offY, final double rot, final String imageFile) {
		super();
		this.offsetXPixels = this.offsetYPixels = 0;
		this.alpha = markedAlpha;
		try {
			final BufferedImage srcImage = ImageIO.read(new File(imageFile));
			if (srcImage == null) {
				throw new IOException("サポートされていない画像形式です: " + imageFile);
			}
			// The canvas side is the source diagonal, so the source fits at any rotation; a
			// 300x400 source gives a 500x500 canvas.
			final int maxLen = (int) Math.sqrt(srcImage.getWidth() * srcImage.getWidth() + srcImage.getHeight() * srcImage.getHeight());
			// 16 ビット PNG などの TYPE_CUSTOM では作れないので TYPE_INT_RGB にする
			BufferedImage enlargedImage = new BufferedImage(maxLen, maxLen, srcImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : srcImage.getType());
			Graphics2D canvasGraphics;

			canvasGraphics = enlargedImage.createGraphics();
			canvasGraphics.setColor(Color.WHITE);
			canvasGraphics.fillRect(0, 0, maxLen, maxLen);

			// Centring offsets in pixels: 100 and 50 for the 300x400 example.
			final int canvasTopX = (maxLen - srcImage.getWidth()) / 2;
			final int canvasTopY = (maxLen - srcImage.getHeight()) / 2;

			canvasGraphics.drawImage(srcImage, canvasTopX, canvasTopY, srcImage.getWidth(), srcImage.getHeight(), null);
			canvasGraphics.dispose();

			// Physical size of the canvas. With physicalWidth 2.0, the example gives 2.0*500/400 =
			// 2.5, so unitLen is 0.005 per pixel and the offsets grow by 0.5 and 0.25 to cover the
			// padding.
			this.imageHeight = physicalWidth * maxLen / srcImage.getHeight();

			double unitLen = this.imageHeight / maxLen;

			this.offsetX = offX + unitLen * canvasTopX;
			this.offsetY = offY + unitLen * canvasTopY;

			// Rotations within ±0.001 radians are treated as none.
			if ((rot > 0.001) || (rot < (-0.001))) {
				double angle = -rot;
				final int width = enlargedImage.getWidth();
				final int height = enlargedImage.getHeight();

				// Rotating the canvas corners by -rot gives the bounding box that the rotated
				// canvas needs.
				final Point point1 = rotatePoint(new Point(width, height), -angle);
				final Point point2 = rotatePoint(new Point(-width, height), -angle);

				final int newWidth = Math.max(Math.abs(point1.x), Math.abs(point2.x));
				final int newHeight = Math.max(Math.abs(point1.y), Math.abs(point2.y));

				final double translateX = width * Math.cos(-angle) - height * Math.sin(-angle);
				final double translateY = width * Math.sin(-angle) + height * Math.cos(-angle);

				final AffineTransform affineTransform = new AffineTransform();

				// Translating before rotating centres the rotated canvas in the larger temporary
				// image.
				affineTransform.setToTranslation(newWidth / 2.0 - translateX / 2.0, newHeight / 2.0 - translateY / 2.0);
				affineTransform.rotate(-angle);

				BufferedImage tempImage = new BufferedImage(newWidth, newHeight, enlargedImage.getType());
				Graphics2D g1;

				g1 = tempImage.createGraphics();
				g1.setColor(Color.WHITE);
				g1.fillRect(0, 0, newWidth, newHeight);
				g1.drawImage(enlargedImage, affineTransform, this);
				g1.dispose();

				// Copying the central width x height region back keeps the canvas square and its
				// size unchanged. The diagonal-sized padding keeps the rotated source inside that
				// region.
				g1 = enlargedImage.createGraphics();
				final int top1 = (newHeight - height) / 2;
				final int top2 = (newWidth - width) / 2;

				g1.drawImage(tempImage, 0, 0, width, height, top2, top1, newWidth - top2, newHeight - top1, Color.WHITE, this);
				g1.dispose();

				double x, y;
				// The offset is rotated by rot about the canvas centre, with y flipped so the
				// rotation works in y-up coordinates, and is then converted back.
				x = this.offsetX - unitLen * maxLen / 2.0;
				y = -this.offsetY + unitLen * maxLen / 2.0;

				this.offsetX = x * Math.cos(rot) - y * Math.sin(rot);
				this.offsetY = y * Math.cos(rot) + x * Math.sin(rot);
				this.offsetX = this.offsetX + unitLen * maxLen / 2.0;
				this.offsetY = (-this.offsetY + unitLen * maxLen / 2.0);
			}

			this.image = enlargedImage;

			this.cropWidth = this.image.getWidth();
			this.cropHeight = this.image.getHeight();
			// The canvas is always square, so imageWidth equals imageHeight.
			this.imageWidth = this.imageHeight * this.cropWidth / this.cropHeight;

		} catch (IOException ex) {
			final StringBuilder sb = new StringBuilder();

			sb.append("画像ファイルの読み込みでエラーが発生しました。");
			sb.append("\n");
			sb.append("正しく表示できません。");
			sb.append(" ");
			sb.append("エラーコード");
			sb.append(ex.getMessage());
			sb.append("\n");
			sb.append(ex);

			JOptionPane.showMessageDialog(this, sb.toString(), "Demo", JOptionPane.ERROR_MESSAGE);
		}
	}
}
