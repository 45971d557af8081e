package zendetro.chart.model;

/**
 * 幾何学ユーティリティクラス。
 */
public class GeometryUtil {
/**
 * 2点間の傾きを算出する。
 * @param x1, y1 - Point1。
 * @param x2, y2 - Point2。
 * @return 傾き。
 */
    public static double slope(double x1, double y1,
                               double x2, double y2) {
        double lSlope;
        // Equal x values mean a vertical line. Its slope is given as positive infinity, which
        // intersectLines checks for.
        if ((x1 - x2) != 0) {
            lSlope = (y1 - y2) / (x1 - x2);
        } else {
            lSlope = Double.POSITIVE_INFINITY;
        }
        return lSlope;
    }

/**
 * 2点間の切片を算出する。
 * @param x1, y1 - Point1.
 * @param x2, y2 - Point2.
 * @return 切片。
 */
    public static double intercept(double x1, double y1,
                                   double x2, double y2) {
        // For a vertical line the x position is returned instead of a y-intercept, as
        // intersectLines expects.
        if ((x1 - x2) != 0) {
            // E.g. (2,5) and (0,1): slope 2, intercept 5 - 2*2 = 1.
            return y1 - (y1 - y2) / (x1 - x2) * x1;
        } else { return x1; }
    }

/**
 * 2直線の交点を算出する。
 * @param slope1 - 直線1の傾き。
 * @param intercept1 - 直線1の切片。
 * @param slope2 - 直線2の傾き。
 * @param intercept2 - 直線2の切片。
 * @return Crossed Point of Two Lines.
 */
    public static PointD intersectLines(double slope1, double intercept1,
                                        double slope2, double intercept2) {
        PointD intersectedPoint;
        intersectedPoint = new PointD();
        // Parallel lines, including two vertical ones, give NaN for both coordinates.
        if (slope1 == slope2) { //平行な線
            intersectedPoint.setLocation(Double.NaN, Double.NaN);
        } else if (slope1 == Double.POSITIVE_INFINITY) { //線1は垂直で、x=intercept1のみ
            intersectedPoint.setLocation(intercept1,
                                         slope2 * intercept1 + intercept2);
        } else if (slope2 == Double.POSITIVE_INFINITY) { //線2は垂直で、x=intercept2のみ
            intersectedPoint.setLocation(intercept2,
                                         slope1 * intercept2 + intercept1);
        } else { //両方は平行ではなく、そしてすべて垂直ではない。

            // E.g. y=2x+1 and y=-x+4 meet at x=(4-1)/3=1, y=(2*4+1*1)/3=3.
            intersectedPoint.setLocation(
                    (intercept2 - intercept1) / (slope1 - slope2),
                    (slope1 * intercept2 - slope2 * intercept1) /
                    (slope1 - slope2));
        }
        return intersectedPoint;
    }
}
