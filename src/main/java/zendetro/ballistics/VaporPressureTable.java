/*
 * Holds 62 ascending values, treated as sitting at x = 0, 2, 4 and so on, and returns points on
 * the straight line through two adjacent entries. The solver given to either constructor is not
 * stored.
 */
package zendetro.ballistics;

final class VaporPressureTable
{

    final double values[] = {
        1.0D, 1.1000000000000001D, 1.2D, 1.3D, 1.3999999999999999D, 1.6D, 1.8D, 2D, 2.2000000000000002D, 2.3999999999999999D, 
        2.6000000000000001D, 2.8999999999999999D, 3.2000000000000002D, 3.5D, 3.7999999999999998D, 4.2000000000000002D, 4.5999999999999996D, 5D, 5.4000000000000004D, 5.7999999999999998D, 
        6.2999999999999998D, 6.7999999999999998D, 7.2999999999999998D, 7.9000000000000004D, 8.5D, 9.1999999999999993D, 9.9000000000000004D, 10.699999999999999D, 11.5D, 12.300000000000001D, 
        13.300000000000001D, 14.199999999999999D, 15.300000000000001D, 16.399999999999999D, 17.5D, 18.800000000000001D, 20.100000000000001D, 21.5D, 23D, 24.600000000000001D, 
        26.199999999999999D, 28D, 29.899999999999999D, 31.800000000000001D, 33.899999999999999D, 36.100000000000001D, 38.399999999999999D, 40.899999999999999D, 43.399999999999999D, 46.200000000000003D, 
        49.100000000000001D, 52.100000000000001D, 55.299999999999997D, 58.700000000000003D, 62.200000000000003D, 65.900000000000006D, 69.900000000000006D, 74D, 78.299999999999997D, 82.799999999999997D, 
        87.5D, 92.5D
    };

    private VaporPressureTable(BallisticSolver bs)
    {
    }

    VaporPressureTable(BallisticSolver bs, byte byte0)
    {
        this(bs);
    }

    // Linear interpolation between entries index - 1 and index, placed at x = 2 * (index - 1) and x = 2 * index
    final double interpolate(double x, int index)
    {
        // Subtraction binds tighter than the shift, so this is (index - 1) * 2, and index must be
        // 1 to 61. Example: index 1 gives x0 0, x1 2 and slope (1.0 - 1.1) / (0 - 2) = 0.05, so x
        // 1 returns 1.05. An x outside x0..x1 extrapolates along the same line.
        double x0 = index - 1 << 1;
        double x1 = index << 1;
        double y0 = values[index - 1];
        double slope = (y0 - values[index]) / (x0 - x1);
        return slope * x + (y0 - slope * x0);
    }
}
