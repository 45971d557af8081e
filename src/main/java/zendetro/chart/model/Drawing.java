/*
 * Holds the mutable state of one drawing element in public fields: geometry, an optional bitmap,
 * placement and plotting style. The no-argument constructor fills in defaults. The second
 * constructor rebuilds an element from a SavedElement, building new Quad, Segment and PointD
 * objects from the saved ones and decoding stored image bytes through decodeImage. The rebuilt
 * element has no parent, so any parent link has to be set afterwards.
 */
package zendetro.chart.model;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Stack;

import javax.imageio.ImageIO;

/** 
 * This holds the state of one drawing element: its shape, segments, 
 * image, placement and style 
 */
public final class Drawing {
    /**
     * Raw stack; the saved-element constructor fills it only with PointD entries.
     */
    public Stack stack;
    public Quad quad;
    public Segment segment1, segment2;
    public BufferedImage image;
    public String format, name;
    public double offsetX, offsetY, rotation, scaleFactor;
    /**
     * These starting values matter only for the default constructor; the saved-element constructor
     * overwrites all three.
     */
    public double lineWidth = .028, zoom = 1.5, fontSize = .029;
    public PointD origin;
    public double opacity;
    public double dashLength;
    public Color strokeColor, fillColor, textColor;
    public String caption = null;
    public double padding;
    public int width, height;
    public Segment axisX, axisY;
    public PointD anchor;
    public double angle;
    public Drawing parent;
    public int level;
    /**
     * True only when saved image bytes existed but decodeImage returned null for them.
     */
    public boolean imageInvalid;

    public Drawing() {
        stack = new Stack();
        quad = new Quad(.3);
        segment1 = new Segment(.3);
        segment2 = new Segment(.3);
        origin = new PointD(0, 0);

        strokeColor = Color.RED;
        fillColor = Color.BLUE;
        textColor = Color.RED;
        dashLength = .00762;
        opacity = 0.6;

        anchor = new PointD(0.0, 0.0);
        axisX = new Segment(-1.5, .0, 1.5, .0);
        axisY = new Segment(.0, -1.5, 0, 1.5);
        angle = Math.atan(0.015);

        offsetY = 0.0;
        rotation = 0.0;

        parent = null;
        level = 0;
        imageInvalid = false;
        format = "JPG";
    }

    public Drawing(SavedElement saved) {
        stack = new Stack();
        saved.stack.stream().forEach(tip -> stack.add(new PointD((PointD) tip)));

        quad = new Quad(saved.quad);
        segment1 = new Segment(saved.segment1);
        segment2 = new Segment(saved.segment2);
        // Specific
        format = saved.format;
        name = saved.name;
        // With no saved bytes the image stays null and imageInvalid keeps its default false, so a
        // missing image is not treated as a broken one.
        if (saved.imageBytes != null) {
            image = decodeImage(saved.imageBytes);
            imageInvalid = (image == null);
        } else {
            image = null;
        }
        // Generic coordinates
        offsetX = saved.offsetX;
        offsetY = saved.offsetY;
        rotation = saved.rotation;
        scaleFactor = saved.scaleFactor;
        lineWidth = saved.lineWidth;
        zoom = saved.zoom;
        origin = new PointD(saved.origin);
        // Plotting
        opacity = saved.opacity;
        dashLength = saved.dashLength;
        strokeColor = saved.strokeColor;
        fillColor = saved.fillColor;
        textColor = saved.textColor;
        caption = saved.caption;
        fontSize = saved.fontSize;
        padding = saved.padding;
        width = saved.width;
        height = saved.height;
        // Geometric
        if (saved.axisX != null) {
            axisX = new Segment(saved.axisX);
        }
        if (saved.axisY != null) {
            axisY = new Segment(saved.axisY);
        }
        if (saved.anchor != null) {
            anchor = new PointD(saved.anchor);
        }
        angle = saved.angle;
        // Relation
        level = saved.level;
        parent = null;
    }

    private static BufferedImage decodeImage(byte[] stream) {
        try {
            // An empty array gives null just as a read failure does, so the caller marks the image
            // invalid; ImageIO.read also returns null when no reader recognises the format.
            if (stream == null || stream.length <= 0) {
                return null;
            }
            BufferedImage bitmap = ImageIO.read(new ByteArrayInputStream(stream));
            return bitmap;
        }
        catch (IOException ex) {
            // Read failures give null, so the caller marks the image as invalid.
            return null;
        }
    }
}
