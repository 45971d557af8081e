/*
 * Swing panel that paints a buffered image at its top-left corner, with empty key and mouse
 * handlers and hooks for subclasses. It can pop up a one-item menu at the mouse position. It can
 * blank its image by building a same-sized, fully transparent image and copying it in. Static
 * helpers run an image through an RGB filter via the Toolkit and rasterise the result into an ARGB
 * BufferedImage.
 */
package zendetro.ballistics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;

import zendetro.chart.model.PointD;

public class ImagePanel extends JPanel implements KeyListener, MouseInputListener
{
    /**
     * Must be non-null before painting, updateSize or prepareProcessedImage.
     */
    public BufferedImage image = null;
    /**
     * Null until prepareProcessedImage runs, which must therefore come before commitProcessed and
     * clear.
     */
    public BufferedImage processedImage;
    public int width = 0;
    public int height = 0;
    public PointD location = new PointD(0.0, 0.0);
    JRootPane rootPane = null;
    public boolean ready = false;
    public int mode = 0;
    private ContextMenu popupMenu = null;
    private Component popupSource = null;

    /* setup */

    public final void updateSize(final JRootPane rootPane)
    {
        // For a BufferedImage the observer is ignored and the real size is returned.
        this.width = this.image.getWidth(rootPane);
        this.height = this.image.getHeight(rootPane);
        this.ready = false;
        this.repaint();
    }

    public void paintOverlay(final Graphics2D g2)
    {
     /* override in descendant */
    }

    public void onResize()
    {
     /* override in descendant */
    }

    public void onReady()
    {
     /* override in descendant */
    }

    /* action */

    public final void refresh()
    {
        this.repaint();
        // Taking focus after queueing the repaint lets key events reach this panel.
        this.requestFocus();
    }

    @Override
	protected void paintComponent(final Graphics g)
    {
      super.paintComponent(g);
      // Drawn unscaled with no observer, so the image appears at its own pixel size.
      g.drawImage(this.image, 0, 0, null);
    }

    @Override
    public void mouseDragged(final MouseEvent event)
    {
    }

    public final void refreshAndFocus()
    {
        this.repaint();
        this.requestFocus();
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        // Focus can be requested once super.addNotify has made the component displayable.
        this.requestFocus();
    }

    /* Key */

    @Override
    public void keyPressed(final KeyEvent event)
    {
    }

    @Override
    public void keyReleased(final KeyEvent event)
    {
    }

    @Override
    public void keyTyped(final KeyEvent event)
    {
    }

    /* Mouse */

    @Override
    public void mouseMoved(final MouseEvent event)
    {
    }

    @Override
    public void mouseClicked(final MouseEvent event)
    {
    }

    @Override
    public void mouseEntered(final MouseEvent event)
    {
    }

    @Override
    public void mouseExited(final MouseEvent event)
    {
    }

    @Override
    public void mousePressed(final MouseEvent event)
    {
    }

    @Override
    public void mouseReleased(final MouseEvent event)
    {
    }

    /* Pop Menu */

    public final void showMenu(final MouseEvent event, final String title)
    {
        // A new menu is built on every call and replaces the reference to any earlier one.
        this.popupMenu = new ContextMenu(this, title);
        this.popupSource = event.getComponent();
        this.popupMenu.show(this.popupSource, event.getX(), event.getY());
    }

    public final void hideMenu()
    {
        // Does nothing if no menu has been shown yet.
        if (this.popupMenu != null)
        {
            this.popupMenu.setVisible(false);
            this.popupMenu.remove(this.popupSource);
        }
    }

    public final void prepareProcessedImage()
    {
        // Type 2 is BufferedImage.TYPE_INT_ARGB; the new image is sized like the current one.
        final BufferedImage image = new BufferedImage(this.image.getWidth(), this.image.getHeight(), 2);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, this.image.getWidth(), this.image.getHeight());
        g.dispose();

     // 黒の背景色を透過色として抜き取る

        this.processedImage = toBufferedImage(keyOutColor(image, Color.BLACK));
    } /* prepareProcessedImage() */

    public final void commitProcessed()
    {
        // A copy, so later drawing on image leaves processedImage intact for the next clear.
        this.image = copyImage(this.processedImage);
    }

    public final void clear()
    {
        this.commitProcessed();
    }

    private static BufferedImage copyImage(final BufferedImage source)
    {
        final ColorModel cm = source.getColorModel();
        final boolean ap = cm.isAlphaPremultiplied();
        // copyData into a compatible raster gives new pixel storage; the colour model and
        // premultiplied flag carry over, but image properties do not.
        final WritableRaster raster = source.copyData(source.getRaster().createCompatibleWritableRaster());
        return (new BufferedImage(cm, raster, ap, null));
    }

    public static BufferedImage toBufferedImage(final Image image)
    {
        final BufferedImage bimg = new BufferedImage(image.getWidth(null),
                image.getHeight(null), 2);
        final Graphics2D g = bimg.createGraphics();
        // Drawing onto a TYPE_INT_ARGB image keeps any alpha that a filter produced.
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return bimg;
    }

    private static Image keyOutColor(final BufferedImage base, final Color color)
    {
        final ImageProducer src = base.getSource();
        final ImageFilter filter = new ColorKeyFilter(color);
        final ImageProducer producer = new FilteredImageSource(src, filter);
        // The filter runs as the Toolkit image is produced from the buffered image's pixels;
        // toBufferedImage turns the result back into a BufferedImage.
        return (Toolkit.getDefaultToolkit().createImage(producer));
    }

    public static Image toDarkAlphaImage(final BufferedImage base)
    {
        final ImageProducer src = base.getSource();
        final ImageFilter filter = new DarkAlphaFilter();
        final ImageProducer producer = new FilteredImageSource(src, filter);
        // Works like keyOutColor but uses DarkAlphaFilter, so white areas come out transparent.
        return (Toolkit.getDefaultToolkit().createImage(producer));
    }
}
