/*
 * Component that shows a square window onto a texture image, mapping real target coordinates to
 * texture pixels by a scale and offset on each axis. setImage or createGrid installs the texture
 * and resets the view, and fitView sets the scales. After that, center and distance choose which
 * part of the texture paintComponent stretches into the size-by-size square at originX, originY.
 * The translate, zoom, rotate and distort helpers use the same mapping, and getGraphics draws
 * straight into the texture.
 */
package zendetro.ballistics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import zendetro.chart.model.PointD;

public final class PlotCanvas extends JComponent
{
    private BufferedImage image = null;
    /**
     * Extra alpha for the SRC_OVER composite in paintComponent; a value of 0 hides the drawing.
     */
    private double opacity = 0.0;
    /**
     * Texture pixel = scale * real + offset on each axis; these stay zero until fitView runs.
     */
    private double scaleX = 0.0;
    private double scaleY = 0.0;
    private double offsetY = 0.0;
    private double offsetX = 0.0;
    /**
     * Half view angle; the window's half-width is distance * tan(angle).
     */
    private double angle = 0.0;
    private double distance = 0.0;
    private int originX = 0;
    private int originY = 0;
    private int imageWidth = 0;       /* texture width in pixels */
    private int imageHeight = 0;      /* texture height in pixels */

    private static final Color gridBackground = new Color(128, 128, 128, 255);
    private static final Color gridLine = new Color(0, 0, 0, 255);
    /**
     * Null until setImage runs, so setCenter and painting need a texture first.
     */
    private PointD topLeft = null;
    private PointD bottomRight = null;
    private PointD center = null;

    /**
     * extent / viewDistance is the tangent of the default half angle, so at distance 100 the
     * default window spans -1.5 to 1.5 about the centre.
     */
    private double viewDistance = 100.0;
    private double extent = 1.5;    /* half extent of the visible target area */
    private int size = 600;

    public final void clearAlpha()
    {
        this.opacity = 0.0;
        this.repaint();
    }

    private Graphics2D graphics()
    {
        // Each call makes a new Graphics on the texture, which the caller must dispose.
        return ((Graphics2D)this.image.getGraphics());
    }

    public final BufferedImage getImage()
    {
        return (this.image);
    }

    public final Dimension getTopLeftSize()
    {
        return (new Dimension(this.roundPixelX(topLeft.getX()), this.roundPixelY(topLeft.getY())));
    }

    public final Dimension getBottomRightSize()
    {
        return (new Dimension(this.roundPixelX(bottomRight.getX()), this.roundPixelY(bottomRight.getY())));
    }

    public final void setCenter(final PointD value)
    {
        center.set(value.getX(), value.getY());
        // The scales stay fixed, so recentring pans the window across the texture.
        this.updateBounds();
    }

    public final void setDistance(final double value)
    {
        // Takes effect when paintComponent recomputes the bounds; after a default fit, a value of
        // 50 halves the half-width to 0.75, a 2x zoom.
        this.distance = value;
    }

    public final double getDistance()
    {
        return (this.distance);
    }

    public final double getImageWidth()
    {
        return (this.imageWidth);
    }

    public final BufferedImage translateImage(final BufferedImage image, final double transX, final double transY)
    {
        // Subtracting the mapping of 0 cancels the offset and leaves a pure pixel shift.
        final int tx = this.roundPixelX(transX) - this.roundPixelX(0.0);
        final int ty = this.roundPixelY(transY) - this.roundPixelY(0.0);
        final int w1 = image.getWidth();
        final int h1 = image.getHeight();
        final int w2 = (w1 + Math.max(Math.abs(tx), Math.abs(ty)));
        final int h2 = (h1 + Math.max(Math.abs(tx), Math.abs(ty)));
        final AffineTransform affine = new AffineTransform();
        // The image is drawn shifted into a canvas padded by m = max(|tx|,|ty|), and the centre is
        // cropped back. For example, tx=10, ty=-4 gives m=10, a draw at (15,1), a crop from (5,5)
        // and a net move of (10,-4); uncovered areas become white.
        affine.setToTranslation(tx + Math.max(Math.abs(tx), Math.abs(ty)) / 2, ty + Math.max(Math.abs(tx), Math.abs(ty)) / 2);
        final BufferedImage bi1 = new BufferedImage(w2, h2, image.getType());
        final Graphics2D g1 = bi1.createGraphics();
        g1.drawImage(image, affine, this);
        g1.dispose();
        final Graphics2D g2 = image.createGraphics();
        final int h3 = (h2 - h1) / 2;
        final int w3 = (w2 - w1) / 2;
        g2.drawImage(bi1, 0, 0, w1, h1, w3, h3, w2 - w3, h2 - h3, Color.WHITE, this);
        g2.dispose();
        return (image);
    }

    public final BufferedImage zoomImage(final BufferedImage image1, final double sx, final double sy)
    {
        final int w0 = image1.getWidth();
        final int h0 = image1.getHeight();
        // The central w0/sx by h0/sy region is stretched to full size; for example, w0=600 and
        // sx=2 crop x from 150 to 450, a 2x zoom.
        final int x1 = (int)((w0 - (int)(w0 / sx)) / 2.0);
        final int x2 = w0 - x1;
        final int y1 = (int)((h0 - (int)(h0 / sy)) / 2.0);
        final int y2 = h0 - y1;
        final BufferedImage image2 = new BufferedImage(w0, h0, image1.getType());
        final Graphics2D g4 = image2.createGraphics();
        g4.drawImage(image1, 0, 0, w0, h0, x1, y1, x2, y2, Color.WHITE, this);
        g4.dispose();
        final Graphics2D g5 = this.graphics();
        // The zoomed result goes into the canvas texture; image1 is left as it was.
        g5.drawImage(image2, 0, 0, this);
        g5.dispose();
        return (image1);
    }

    public final BufferedImage rotateImage(final BufferedImage image1, final double angle)
    {
        // With rad negated, a positive angle turns the image counter-clockwise on screen, because
        // Java2D's y axis points down.
        final double rad = -angle;
        final int w0 = image1.getWidth();
        final int h0 = image1.getHeight();
        final Point p1 = rotatePoint(new Point(w0, h0), rad);
        final Point p2 = rotatePoint(new Point(-w0, h0), rad);
        // Rotating both diagonals gives the bounding box of the turned image; for example, w0=600
        // and h0=400 at a quarter turn give w2=400 and h2=600.
        final int w2 = Math.max(Math.abs(p1.x), Math.abs(p2.x));
        final int h2 = Math.max(Math.abs(p1.y), Math.abs(p2.y));
        final double x0 = (w0 * Math.cos(rad) - h0 * Math.sin(rad)) / 2.0;
        final double y0 = (w0 * Math.sin(rad) + h0 * Math.cos(rad)) / 2.0;
        final AffineTransform affine = new AffineTransform();
        // (x0, y0) is where the image centre lands after rotating about the origin, so this
        // translation moves it to the centre of image2.
        affine.setToTranslation(w2 / 2.0 - x0, h2 / 2.0 - y0);
        affine.rotate(rad);
        final BufferedImage image2 = new BufferedImage(w2, h2, image1.getType());
        final Graphics2D g4 = image2.createGraphics();
        g4.drawImage(image1, affine, this);
        g4.dispose();
        final Graphics2D g5 = image1.createGraphics();
        final int h3 = (h2 - h0) / 2;
        final int w3 = (w2 - w0) / 2;
        // The central w0 by h0 of the rotated copy is written back over image1, with white where
        // the turn leaves gaps.
        g5.drawImage(image2, 0, 0, w0, h0, w3, h3, w2 - w3, h2 - h3, Color.WHITE, this);
        g5.dispose();
        return (image1);
    }

    private static Point rotatePoint(final Point src, final double angle)
    {
        final double oldAngle = Math.atan2(src.getY(), src.getX());
        final double distance = Math.sqrt(src.getX() * src.getX() + src.getY() * src.getY());
        final double newX = distance * Math.cos(oldAngle - angle);
        final double newY = distance * Math.sin(oldAngle - angle);
        return (new Point((int)Math.round(newX), (int)Math.round(newY)));
    }

    public final BufferedImage distortImage(final BufferedImage image, final double h1, final double v1, final double h2, final double v2)
    {
      final int w0 = image.getWidth();
      final int h0 = image.getHeight();
      final PointD p1 = new PointD();
      final PointD p2 = new PointD();
      final BufferedImage dest = new BufferedImage(w0, h0, image.getType());
      final Graphics2D g1 = dest.createGraphics();
      // Rows go bottom-up in steps of 2. Each band's corners are mapped to real coordinates,
      // warped and mapped back, and a one-pixel source strip is stretched into them, until a
      // band's top goes above row 0.
      for (int h = h0; h >= 0; h -= 2)
      {
            // toRealX and toRealY divide by the scales, so fitView must have run first.
            p1.setLocation(this.toRealX(0), this.toRealY(h));
            p2.setLocation(this.toRealX(w0), this.toRealY(h - 2));
            p1.warp(h1, v1, h2, v2);
            p2.warp(h1, v1, h2, v2);
            final int x1 = this.roundPixelX(p1.getX());
            final int y1 = this.roundPixelY(p1.getY());
            final int x2 = this.roundPixelX(p2.getX());
            final int y2 = this.roundPixelY(p2.getY());
            g1.drawImage(image, x1, y1, x2, y2, 0, h, w0, h - 1, this);
            if (y2 < 0) {
               break;
            }
      }
      g1.dispose();
      final Graphics2D g2 = this.graphics();
      g2.drawImage(dest, 0, 0, this);
      g2.dispose();
      return (dest);
    }

    public final double toPixelX(final double x)
    {
        return (this.scaleX * x + this.offsetX);
    }

    private int roundPixelX(final double x)
    {
        return ((int)Math.round(this.scaleX * x + this.offsetX));
    }

    public final double toRealX(final int x)
    {
        // Inverse of toPixelX; after a default fit on a 600-pixel texture, scaleX=200 and
        // offsetX=300, so pixel 0 maps to -1.5.
        return ((x - this.offsetX) / this.scaleX);
    }

    public final double toPixelY(final double y)
    {
        return (this.scaleY * y + this.offsetY);
    }

    private int roundPixelY(final double y)
    {
        return ((int)Math.round(this.scaleY * y + this.offsetY));
    }

    public final double toRealY(final int y)
    {
        return ((y - this.offsetY) / this.scaleY);
    }

    private void updateBounds()
    {
        final double x0 = center.getX();
        final double y0 = center.getY();
        final double w2 = this.distance * Math.tan(this.angle);
        topLeft.setLocation(x0 - w2, y0 - w2);
        bottomRight.setLocation(x0 + w2, y0 + w2);
    }

    @Override
    protected final void paintComponent(final Graphics g)
    {
        this.updateBounds();
        final Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.opacity));
        // With scaleY negative, bottomRight's larger y gives the upper row, so the source
        // rectangle runs top to bottom without a flip.
        final int x1 = this.roundPixelX(topLeft.getX());   final int y2 = this.roundPixelY(bottomRight.getY());
        final int x2 = this.roundPixelX(bottomRight.getX()); final int y1 = this.roundPixelY(topLeft.getY());
        final int dx1 = this.originX;
        final int dy1 = this.originY;
        final int dx2 = dx1 + this.size;
        final int dy2 = dy1 + this.size;
        g2.drawImage(this.image, dx1, dy1, dx2, dy2, x1, y2, x2, y1, Color.WHITE, this);
    }

    @Override
    public final Graphics getGraphics()
    {
        // Returns a Graphics on the texture rather than the screen, so outside drawing lands in
        // the image.
        return (this.graphics());
    }

    public final void createGrid(final int divisions, final double opacity, final boolean hasEdge)
    {
        final BufferedImage image = new BufferedImage(this.size, this.size, 2);
        final Graphics2D g = (Graphics2D)image.getGraphics();
        g.setColor(PlotCanvas.gridBackground);
        g.fillRect(0, 0, this.size, this.size);
        g.setColor(PlotCanvas.gridLine);
        int origin;
        // Uses integer division: size 600 with 5 divisions gives lines at 100 to 500, while 6
        // divisions give cell 85 and leave a last cell of 90.
        final int cell = origin = this.size / (divisions + 1);
        for (int ix = 1; ix <= divisions; ++ix)
        {
            g.drawLine(0, origin, this.size, origin);
            g.drawLine(origin, 0, origin, this.size);
            origin += cell;
        }
        if (hasEdge)
        {
            g.drawRect(0, 0, this.size - 1, this.size - 1);
        }
        g.dispose();
        this.setImage(opacity, image);
    }

    public final void setImage(final double opacity, final BufferedImage newImage)
    {
        this.opacity = opacity;
        this.image = new BufferedImage(newImage.getWidth(), newImage.getHeight(), newImage.getType());
        final Graphics2D g = this.image.createGraphics();
        // Copying the pixels keeps later changes to newImage out of the texture.
        g.drawImage(newImage, 0, 0, this.image.getWidth(), this.image.getHeight(),
                    0, 0, newImage.getWidth(), newImage.getHeight(), this);
        g.dispose();
        this.imageWidth = this.image.getWidth();
        this.imageHeight = this.image.getHeight();
        topLeft = new PointD(-this.extent, -this.extent);
        bottomRight = new PointD(this.extent, this.extent);
        center = new PointD(0.0, 0.0);
        // The window resets to plus or minus extent about the origin and the scales are cleared,
        // so fitView must follow.
        this.angle = Math.atan(this.extent / this.viewDistance);
        this.scaleX = 0.0;
        this.scaleY = 0.0;
        this.offsetY = 0.0;
        this.offsetX = 0.0;
    }

    public final void fitView(double angle, final double offset)
    {
        // Zero or less picks the default half-width, extent. A positive angle is read as real
        // units per texture pixel; for example, 0.01 on a 600-pixel texture gives a half-width of
        // 3.0.
        if (angle <= 0.0)
        {
            angle = Math.atan(this.extent / this.viewDistance);
        }
        else
        {
            angle = Math.atan(angle * this.imageWidth / this.viewDistance / 2.0);
        }
        this.angle = angle;
        this.distance = 100.0;
        this.updateBounds();
        // The window fills the texture: left edge to column 0, right edge to imageWidth, larger y
        // to row 0. A default fit on 600 by 600 gives scaleX 200, offsetX 300, scaleY -200 and
        // offsetY 300.
        this.scaleX = this.imageWidth / (bottomRight.getX() - topLeft.getX());
        this.offsetX = -this.scaleX * topLeft.getX();
        this.scaleY = this.imageHeight / (topLeft.getY() - bottomRight.getY());
        this.offsetY = -this.scaleY * bottomRight.getY();
    }

    public PlotCanvas(final int originX, final int originY, final int size, final double horizontalSpan, final double verticalSpan)
    {
        this.originX = originX;
        this.originY = originY;
        this.size = size;
        this.viewDistance = 100.0;
        this.extent = 1.5;
    }
}
