/*
 * Interpolates three quantities over altitude from four parallel 19-row tables: one altitude
 * column, from -3000 to 15000 in steps of 1000, and three value columns. The constructor turns
 * each pair of adjacent rows into a slope and an intercept, so a lookup is one multiply and one
 * add once the segment is found. pressureAt, temperatureAt and layerRatioAt share the cursor
 * segIndex, and each walks it from wherever the last call left it. Beyond either end of the table
 * they return a closed-form fallback instead. pressureRatioAt builds on pressureAt.
 */
package zendetro.ballistics;

final class AtmosphereModel
{

    /**
     * Each value column is indexed like altitudes; row 3 is altitude 0, where this column holds
     * exactly 1.
     */
    private final double[] pressureRatios = {
        0.91375550918692503D, 0.94173932852616497D, 0.97058044032900702D, 1D, 1.0309999999999999D, 1.0620000000000001D, 1.0950000000000001D, 1.1279999999999999D, 1.1629999999999999D, 1.1990000000000001D, 
        1.236D, 1.2729999999999999D, 1.3129999999999999D, 1.353D, 1.3940000000000001D, 1.4370000000000001D, 1.4810000000000001D, 1.5269999999999999D, 1.5729999999999999D
    };
    private final double[] pressures = {
        839.35306260363397D, 808.53350835008795D, 778.59782741104D, 750D, 722.70000000000005D, 696.29999999999995D, 670.9D, 646.39999999999998D, 622.70000000000005D, 599.79999999999995D, 
        577.79999999999995D, 556.6D, 536.10000000000002D, 516.29999999999995D, 497.3D, 478.89999999999998D, 461.10000000000002D, 444D, 427.60000000000002D
    };
    private final double[] tempTerms = {
        69.692750000000004D, 66.128500000000003D, 62.564250000000001D, 59D, 55.399999999999999D, 51.9D, 48.299999999999997D, 44.700000000000003D, 41.200000000000003D, 37.600000000000001D, 
        34.100000000000001D, 30.5D, 26.899999999999999D, 23.399999999999999D, 19.800000000000001D, 16.199999999999999D, 12.699999999999999D, 9.1D, 5.5D
    };
    final double[] altitudes = {
        -3000D, -2000D, -1000D, 0.0D, 1000D, 2000D, 3000D, 4000D, 5000D, 6000D, 
        7000D, 8000D, 9000D, 10000D, 11000D, 12000D, 13000D, 14000D, 15000D
    };
    /**
     * Slot i holds the line from altitudes[i] to altitudes[i+1]: A fits pressureRatios, B
     * pressures and C tempTerms. Slot 18 stays zero and is never read, because every lookup
     * returns a fallback before it reaches index 18.
     */
    final double[] slopeA;
    final double[] interceptA;
    private final double[] slopeB;
    private final double[] interceptB;
    final double[] slopeC;
    final double[] interceptC;
    /**
     * Segment cursor shared by all three lookups; it persists between calls, so a nearby altitude
     * is found in a step or two.
     */
    int segIndex;

    /**
     * Slope through rows i and i+1, so i must be at most the array length minus two.
     */
    private static double segmentSlope(int i, double xs[], double ys[])
    {
        return (ys[i] - ys[i + 1]) / (xs[i] - xs[i + 1]);
    }

    private void computeSegments()
    {
        // 18 segments join 19 rows. For example, i = 3 gives slopeB = (750 - 722.7) / (0 - 1000) =
        // -0.0273 and interceptB = 750.
        for(int i = 0; i < 18; i++)
        {
            slopeA[i] = segmentSlope(i, altitudes, pressureRatios);
            interceptA[i] = pressureRatios[i] - slopeA[i] * altitudes[i];
            slopeB[i] = segmentSlope(i, altitudes, pressures);
            interceptB[i] = pressures[i] - slopeB[i] * altitudes[i];
            slopeC[i] = segmentSlope(i, altitudes, tempTerms);
            interceptC[i] = tempTerms[i] - slopeC[i] * altitudes[i];
        }

        segIndex = 0;
    }

    AtmosphereModel(BallisticSolver solver)
    {
        slopeA = new double[19];
        interceptA = new double[19];
        slopeB = new double[19];
        interceptB = new double[19];
        slopeC = new double[19];
        interceptC = new double[19];
        computeSegments();
    }

    final double pressureAt(double altitude)
    {
        double pressureAtSeaLevel = 750.24776600000002D;
        double meanLapseRate = -3.74093083e-05D;
        double result;
        // Walk down while the current segment starts above the altitude; reaching index 0 this way
        // abandons the table and uses the exponential.
        while(altitudes[segIndex] > altitude) 
            if(--segIndex <= 0)
            {
                segIndex = 0;
                result = pressureAtSeaLevel * Math.exp(altitude * meanLapseRate);
                return result;
            }

        // Walk up until the altitude is below the next row; reaching index 18 means the altitude
        // is at or above 15000, so the fallback minus 0.459 is used.
        while(segIndex >= 18 || altitudes[segIndex + 1] <= altitude) 
            if(++segIndex >= 18)
            {
                segIndex = 18;
                return pressureAtSeaLevel * Math.exp(altitude * meanLapseRate) - 0.45900000000000002D;
            }

        // Example: altitude 500 starting from segIndex 0 climbs to segment 3, giving -0.0273 * 500
        // + 750 = 736.35.
        result = slopeB[segIndex] * altitude + interceptB[segIndex];
        return result;
    }

    public final double pressureRatioAt(double altitude)
    {
        // Both calls move segIndex. pressureAt(0) lands in segment 3 and returns 750, so altitude
        // 500 gives 736.35 / 750 ≈ 0.9818.
        return pressureAt(altitude) / pressureAt(0.0D);
    }

    // Linear fit outside the table range, table segments inside
    final double temperatureAt(double altitude)
    {
        while(altitudes[segIndex] > altitude) 
            if(--segIndex <= 0)
            {
                segIndex = 0;
                // Both ends use the same straight line; for example, altitude 20000 gives 59 -
                // 71.285 = -12.285.
                return altitude * -0.00356425D + 59D;
            }

        while(segIndex >= 18 || altitudes[segIndex + 1] <= altitude) 
            if(++segIndex >= 18)
            {
                segIndex = 18;
                return altitude * -0.00356425D + 59D;
            }

        return slopeC[segIndex] * altitude + interceptC[segIndex];
    }

    // Exponential fit outside the table range, table segments inside
    final double layerRatioAt(double altitude)
    {
        while(altitudes[segIndex] > altitude) 
            if(--segIndex <= 0)
            {
                segIndex = 0;
                return Math.exp(altitude * 3.01754e-05D) + 0.000305108D;
            }

        while(segIndex >= 18 || altitudes[segIndex + 1] <= altitude) 
            if(++segIndex >= 18)
            {
                segIndex = 18;
                return Math.exp(altitude * 3.01754e-05D) + 0.000305108D;
            }

        // Inside the table, this interpolates the pressureRatios column through the A
        // coefficients.
        return slopeA[segIndex] * altitude + interceptA[segIndex];
    }
}
