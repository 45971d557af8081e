/*
 * Represents a line segment by its two PointD endpoints and measures it with the inherited slope
 * helper and PointD methods. Each transform method applies the same PointD operation to start and
 * then to end, so both endpoints stay in one coordinate frame.
 */
package zendetro.chart.model;

import java.io.Serial;
import java.io.Serializable;

public final class Segment extends GeometryUtil implements Serializable {
    @Serial
    private static final long serialVersionUID = -3276140640259740050L;

    public PointD start, end;

    /** 
    * Vertical segment of the given length centred on the origin 
    */
    public Segment(double radius) {
        // Half the length goes above the origin and half below; for example Segment(.3) runs from
        // (0, 0.15) to (0, -0.15), length 0.3.
        this.start = new PointD(0, radius / 2);
        this.end = new PointD(0, -radius / 2);
    }

    /**
     * Builds new PointD objects from the given segment's endpoints instead of sharing its
     * references.
     */
    public Segment(Segment segment) {
        this.start = new PointD(segment.start);
        this.end = new PointD(segment.end);
    }

    /** 
    * Initialise with explicit end points 
    */
    public Segment(PointD start, PointD end) {
        this.start = new PointD(start);
        this.end = new PointD(end);
    }

    /** 
    * Initialise with explicit initial coordinates 
    */
    public Segment(double startX, double startY, double endX, double endY) {
        this.start = new PointD(startX, startY);
        this.end = new PointD(endX, endY);
    }

    /** 
    * The slope of the segment from <code>start</code> to <code>end</code>. 
    */
    public final double angle() {
        return slope(start.getX(), start.getY(), end.getX(), end.getY());
    }

    /** 
    * The angle from start to end 
    */
    public final double dotProduct() {
        return start.angleTo(end);
    }

    public final double length() {
        // Euclidean distance between the endpoints; for (0, 0.15) and (0, -0.15) the differences
        // are 0 and 0.3, giving sqrt(0.09) = 0.3.
        return Math.sqrt((start.getX() - end.getX()) * (start.getX() - end.getX()) + (start.getY() - end.getY()) * (start.getY() - end.getY()));
    }

    public final void scale(double factor) {
        start.scale(factor);
        end.scale(factor);
    }

    public final void translate(double dx, double dy) {
        start.move(dx, dy);
        end.move(dx, dy);
    }

    public final void reshape(double minX, double minY, double maxX, double maxY) {
        start.reshape(minX, minY, maxX, maxY);
        end.reshape(minX, minY, maxX, maxY);
    }

    public final void shift(double auraX, double auraY) {
        start.offset(auraX, auraY);
        end.offset(auraX, auraY);
    }
}
