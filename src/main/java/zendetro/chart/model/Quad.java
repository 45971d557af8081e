package zendetro.chart.model;

import java.io.Serial;
import java.io.Serializable;

/** 
 * This holds the coordinates of a quadrilateral with four sides 
 * 
 * corner1 top right
 * corner2 top left
 * corner3 bottom left
 * corner4 bottom right 
 * 
 */
public final class Quad extends GeometryUtil implements Serializable {
    @Serial
    private static final long serialVersionUID = -3276140640259740050L;

    public PointD corner1, corner2, corner3, corner4;

    // Square centred on the origin; corner1 is (radius, radius)
    public Quad(double radius) {
        // With radius 0.3 the corners are (0.3, 0.3), (-0.3, 0.3), (-0.3, -0.3) and (0.3, -0.3),
        // in the top right, top left, bottom left, bottom right order. Each side is 0.6 long.
        this.corner1 = new PointD(radius, radius);
        this.corner2 = new PointD(-radius, radius);
        this.corner3 = new PointD(-radius, -radius);
        this.corner4 = new PointD(radius, -radius);
    }

    /** 
     * Initialise with explicit coordinates 
     */
    public Quad(PointD corner1, PointD corner2, PointD corner3, PointD corner4) {
        // Each corner is a new PointD, so scaling or moving this quad later does not move the
        // caller's points.
        this.corner1 = new PointD(corner1);
        this.corner2 = new PointD(corner2);
        this.corner3 = new PointD(corner3);
        this.corner4 = new PointD(corner4);
    }

    public Quad(Quad quad) {
        // This is a copy with its own corners. A null quad throws NullPointerException here.
        corner1 = new PointD(quad.corner1);
        corner2 = new PointD(quad.corner2);
        corner3 = new PointD(quad.corner3);
        corner4 = new PointD(quad.corner4);
    }

    /** 
     * The slope of side 1: corner1 to corner2 
     */
    private double startSlopeAB() {
        // Side 1 of the square from Quad(double) is horizontal, so its two corners share the same
        // y.
        return slope(corner1.getX(), corner1.getY(), corner2.getX(), corner2.getY());
    }

    /** 
     * The intercept of side 1: corner1 to corner2 
     */
    private double startAngleAB() {
        return intercept(corner1.getX(), corner1.getY(), corner2.getX(), corner2.getY());
    }

    /** 
     * The slope of side 2: corner2 to corner3 
     */
    private double slopeBC() {
        // Side 2 of the square from Quad(double) is vertical (both x are -radius), and the slope
        // of a vertical line has no finite value.
        return slope(corner2.getX(), corner2.getY(), corner3.getX(), corner3.getY());
    }

    /** 
     * The intercept of side 2: corner2 to corner3 
     */
    private double angleBC() {
        return intercept(corner2.getX(), corner2.getY(), corner3.getX(), corner3.getY());
    }

    /** 
     * The slope of side 3: corner3 to corner4 
     */
    private double slopeCD() {
        return slope(corner3.getX(), corner3.getY(), corner4.getX(), corner4.getY());
    }

    /** 
     * The intercept of side 3: corner3 to corner4 
     */
    private double angleCD() {
        return intercept(corner3.getX(), corner3.getY(), corner4.getX(), corner4.getY());
    }

    /** 
     * The slope of side 4: corner4 to corner1 
     */
    private double slopeDA() {
        return slope(corner4.getX(), corner4.getY(), corner1.getX(), corner1.getY());
    }

    /** 
     * The intercept of side 4: corner4 to corner1 
     */
    private double angleDA() {
        return intercept(corner4.getX(), corner4.getY(), corner1.getX(), corner1.getY());
    }

    public final double maxX() {
        // Together with minX, minY and maxY this gives the bounding box. For Quad(0.3) it runs
        // from -0.3 to 0.3 on both axes.
        return Math.max(Math.max(Math.max(corner1.x, corner2.x), corner3.x), corner4.x);
    }

    public final double minX() {
        return Math.min(Math.min(Math.min(corner1.x, corner2.x), corner3.x), corner4.x);
    }

    public final double maxY() {
        return Math.max(Math.max(Math.max(corner1.y, corner2.y), corner3.y), corner4.y);
    }

    public final double minY() {
        return Math.min(Math.min(Math.min(corner1.y, corner2.y), corner3.y), corner4.y);
    }

    public final void scale(double factor) {
        // Corners change in place. Quads made with the copy constructor keep their old
        // coordinates.
        corner1.scale(factor);
        corner2.scale(factor);
        corner3.scale(factor);
        corner4.scale(factor);
    }

    public final void translate(double dx, double dy) {
        corner1.move(dx, dy);
        corner2.move(dx, dy);
        corner3.move(dx, dy);
        corner4.move(dx, dy);
    }

    public final void reshape(double minX, double minY, double maxX, double maxY) {
        // Every corner gets the same four bounds, each corner on its own.
        corner1.reshape(minX, minY, maxX, maxY);
        corner2.reshape(minX, minY, maxX, maxY);
        corner3.reshape(minX, minY, maxX, maxY);
        corner4.reshape(minX, minY, maxX, maxY);
    }

    public final void shift(double auraX, double auraY) {
        corner1.offset(auraX, auraY);
        corner2.offset(auraX, auraY);
        corner3.offset(auraX, auraY);
        corner4.offset(auraX, auraY);
    }

    /** 
     * Difference between the direction of corner1 to corner2
     * and the direction of corner4 to corner3. 
     */
    public final double skewFirst() {
        double one = corner1.angleTo(corner2);
        double two = corner4.angleTo(corner3);

        return skew(corner1, corner2, corner3, corner4);
    }

    /** 
     * Difference between the direction of corner2 to corner3
     * and the direction of corner1 to corner4. 
     */
    public final double skewSecond() {
        double one = corner2.angleTo(corner3);
        double two = corner1.angleTo(corner4);

        // The corners are passed rotated by one, so the same helper compares corner2 to corner3
        // with corner1 to corner4.
        return skew(corner2, corner3, corner4, corner1);
    }

    /** 
     * Absolute difference between corner1.angleTo(corner2)
     * and corner4.angleTo(corner3). 
     */
    private static double skew(PointD corner1, PointD corner2, PointD corner3, PointD corner4) {
        // The result is never negative, so it shows how far apart the two directions are but not
        // which one is larger.
        return Math.abs(corner1.angleTo(corner2) - corner4.angleTo(corner3));
    }

    /** 
     * Intersection of side AB and side CD 
     */
    public final PointD firstIntersection() {
        // Side 1: corner1 to corner2 
        // Side 2: corner2 to corner3 
        // Side 3: corner3 to corner4 
        // Side 4: corner4 to corner1 
        return intersectLines(startSlopeAB(), startAngleAB(), slopeCD(), angleCD());
    }

    /** 
     * Intersection of side BC and side DA 
     */
    public final PointD secondIntersection() {
        // BC and DA are opposite sides. When they are parallel, as in the square from
        // Quad(double), they have no single crossing point.
        return intersectLines(slopeBC(), angleBC(), slopeDA(), angleDA());
    }
}
