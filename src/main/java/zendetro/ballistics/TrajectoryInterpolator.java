/*
 * Builds a piecewise-quadratic curve from paired altitude and density samples, one segment per
 * sample through it and the next two, and records the smallest and largest sample and where each
 * occurs. evaluate clamps its argument to 0..rangeLimit of the solver, asks the solver's
 * indexForRange for the segment and evaluates the shifted quadratic there. The solver supplies
 * both the fitting helpers and the segment lookup.
 */
package zendetro.ballistics;

public final class TrajectoryInterpolator
{

    private final double[] knotX;
    private final double[] coefA;
    private final double[] coefB;
    private final double[] coefC;
    private final double[] knotY;
    private final double firstX;
    private final double lastX;
    private final double minValue;
    private final double maxValue;
    private final double xAtMin;
    private final double xAtMax;
    private BallisticSolver helper;

    public final double evaluate(double altitude)
    {
        if(altitude < 0.0D)
            altitude = 0.0D;
        if(altitude > helper.rangeLimit)
            altitude = helper.rangeLimit;
        int i;
        // Indexes past the last segment fall back to it.
        if((i = helper.indexForRange(altitude)) > coefA.length - 1)
            i = coefA.length - 1;
        double offset = altitude - knotX[i];
        return coefA[i] * offset * offset + coefB[i] * offset + coefC[i] + knotY[i];
    }

    public final double getMinValue()
    {
        return minValue;
    }

    public final double getMaxValue()
    {
        return maxValue;
    }

    public final double getXAtMin()
    {
        return xAtMin;
    }

    public final double getXAtMax()
    {
        return xAtMax;
    }

    public final double getLastX()
    {
        return lastX;
    }

    /**
     * altitudes and densities need at least altCount + 3 entries, since the last fit reads index
     * altCount + 2, and altCount must be at least 2 for the copies below. Min and max cover
     * samples 0..altCount only, and ties keep the first sample. Example: densities 3, 1, 1 at
     * altitudes 0, 10, 20 give minValue 1 at xAtMin 10.
     */
    TrajectoryInterpolator(BallisticSolver solver, int altCount, double[] altitudes, double densities[])
    {
        helper = solver;
        firstX = altitudes[0];
        lastX = altitudes[altCount];
        // Starting at the extreme doubles lets the first sample set both min and max.
        double minVal = 1.7976931348623157E+308D;
        double maxVal = -1.7976931348623157E+308D;
        double xAtMinLocal = firstX;
        double xAtMaxLocal = lastX;
        coefA = new double[altCount + 1];
        coefB = new double[altCount + 1];
        coefC = new double[altCount + 1];
        knotX = new double[altCount + 1];
        knotY = new double[altCount + 1];
        for(int i = 0; i <= altCount; i++)
        {
            double xs[] = {
                altitudes[i], altitudes[i + 1], altitudes[i + 2]
            };
            double ys[] = {
                densities[i], densities[i + 1], densities[i + 2]
            };
            knotX[i] = solver.normalizeQuadratic(xs);
            knotY[i] = solver.normalizeQuadratic(ys);
            coefA[i] = solver.quadraticCoefficientA(0, xs, ys);
            coefB[i] = solver.quadraticCoefficientB(0, xs, ys);
            coefC[i] = solver.quadraticCoefficientC(0, xs, ys);
            if(minVal > densities[i])
            {
                minVal = densities[i];
                xAtMinLocal = altitudes[i];
            }
            if(maxVal < densities[i])
            {
                maxVal = densities[i];
                xAtMaxLocal = altitudes[i];
            }
        }
        minValue = minVal;
        maxValue = maxVal;
        xAtMin = xAtMinLocal;
        xAtMax = xAtMaxLocal;
        // Segments altCount - 1 and altCount would read points past altCount, so they take the
        // fit of altCount - 2.
        coefA[altCount - 1] = coefA[altCount - 2];
        coefB[altCount - 1] = coefB[altCount - 2];
        coefC[altCount - 1] = coefC[altCount - 2];
        knotX[altCount - 1] = knotX[altCount - 2];
        knotY[altCount - 1] = knotY[altCount - 2];
        coefA[altCount] = coefA[altCount - 1];
        coefB[altCount] = coefB[altCount - 1];
        coefC[altCount] = coefC[altCount - 1];
        knotX[altCount] = knotX[altCount - 1];
        knotY[altCount] = knotY[altCount - 1];
    }
}
