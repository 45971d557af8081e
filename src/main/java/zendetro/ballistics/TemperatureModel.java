/*
 * Builds piecewise-quadratic lookup curves over fixed tables and rebuilds two of them from the
 * current weather. The constructor fits pressureMmHg against altitudeFt and relDensity against
 * densityRatio, each segment through three consecutive points via BallisticSolver's fitting
 * helpers. update turns a CalcResult's pressure, humidity and temperature into a moist-air density
 * and a sqrt(T/288.15) ratio at each of 35 levels, then fits those against altitudeM. evalScaled
 * and evalSoundSpeed read those fits through the shared cursor BallisticSolver.counter, while the
 * pressure lookups scan from zero on every call.
 */
package zendetro.ballistics;

final class TemperatureModel
{

    /**
     * 35 altitudes from -1200 to 5600 in steps of 200; x-values of the pressure fits and the
     * thresholds the pressure lookups scan.
     */
    private final double[] altitudeFt;
    /**
     * Pressure for each altitudeFt entry; entry 6 (altitude 0) is 760, the reference level used by
     * update and normalizedPressure.
     */
    private final double[] pressureMmHg;
    /**
     * 25 descending x-values, from about 2.26 to 0.437, searched by update with its computed
     * density; relDensity holds the matching y-values.
     */
    private final double[] densityRatio;
    private final double[] relDensity;
    /**
     * Starts equal to altitudeFt, but the constructor divides each entry by 0.3048 (200 becomes
     * about 656.17); the two eval methods search this scaled table.
     */
    private final double[] altitudeM;
    /**
     * Density-curve output at each of the 35 levels, written by update and floored at the smallest
     * positive double.
     */
    private final double[] vaporPressure;
    private final double[] speedRatio;
    /**
     * Coefficients, knot and base value of the fits over vaporPressure; every entry is zero until
     * update runs.
     */
    private final double[] vpCoefA;
    private final double[] vpCoefB;
    private final double[] vpCoefC;
    private final double[] vpKnot;
    private final double[] vpValue;
    /**
     * Same layout for the speedRatio fits, also zero until update runs.
     */
    private final double[] soundCoefA;
    private final double[] soundCoefB;
    private final double[] soundCoefC;
    private final double[] soundKnot;
    private final double[] soundValue;
    /**
     * Fits of relDensity against densityRatio, built once; the last two of the 25 segments copy
     * segment 22.
     */
    private final double[] densCoefA;
    private final double[] densCoefB;
    private final double[] densCoefC;
    private final double[] densKnot;
    private final double[] densValue;
    /**
     * Fits of pressureMmHg against altitudeFt, built once; the last two of the 35 segments copy
     * segment 32.
     */
    private final double[] pCoefA;
    private final double[] pCoefB;
    private final double[] pCoefC;
    private final double[] pKnot;
    private final double[] pValue;
    private double surfaceTempK;
    /**
     * Kept so update can refit the weather-dependent curves.
     */
    private BallisticSolver interp;

    TemperatureModel(BallisticSolver pSettings)
    {
        interp = pSettings;
        altitudeFt = (new double[] {
            -1200D, -1000D, -800D, -600D, -400D, -200D, 0.0D, 200D, 400D, 600D, 
            800D, 1000D, 1200D, 1400D, 1600D, 1800D, 2000D, 2200D, 2400D, 2600D, 
            2800D, 3000D, 3200D, 3400D, 3600D, 3800D, 4000D, 4200D, 4400D, 4600D, 
            4800D, 5000D, 5200D, 5400D, 5600D
        });
        pressureMmHg = (new double[] {
            874.05D, 854.18D, 834.67D, 815.49D, 796.72D, 778.19D, 760D, 742.19D, 724.64D, 707.46D, 
            690.66D, 674.08D, 657.96D, 642.05D, 626.45D, 611.23D, 596.3D, 581.6D, 567.27D, 553.17D, 
            539.37D, 525.87D, 512.59D, 499.69D, 486.94D, 474.49D, 462.34D, 450.41D, 438.71D, 427.31D, 
            416.14D, 405.18D, 394.46D, 383.96D, 373.76D
        });
        densityRatio = (new double[] {
            2.2628440748195599D, 1.9482718176366499D, 1.7532837707342901D, 1.66972841673069D, 1.5937747052320501D, 1.5244304058332599D, 1.4608687736347401D, 1.4023954302827299D, 1.35102266306008D, 1.2691425016624999D, 
            1.2249272145078099D, 1.2089605830352801D, 1.2027510895597899D, 1.1463222595661299D, 1.1258522192167401D, 1.1053821788673401D, 1.02350201746976D, 0.94162185607217994D, 0.85974169467459999D, 0.77786153327702004D, 
            0.69598137187944008D, 0.61410121048186002D, 0.53117280394622002D, 0.47974160954150002D, 0.43739091498018999D
        });
        relDensity = (new double[] {
            0.68548412288788797D, 0.73918294996172996D, 0.779591140278062D, 0.79900157621939996D, 0.81799835584251004D, 0.83661787366357605D, 0.85486043420454207D, 0.87275300468311995D, 0.88961668087754997D, 0.94758147358530201D, 
            0.98201576316403397D, 0.99509654634377004D, 1.0000839469043499D, 1.0498880456277699D, 1.0690775083324699D, 1.0890172343554399D, 1.1766983130671401D, 1.2795520218171099D, 1.4018303239137901D, 1.54964981875156D, 
            1.7320474715501599D, 1.9626955324391901D, 2.1849702035744799D, 2.2995945561681401D, 2.4094034096805199D
        });
        altitudeM = (new double[] {
            -1200D, -1000D, -800D, -600D, -400D, -200D, 0.0D, 200D, 400D, 600D, 
            800D, 1000D, 1200D, 1400D, 1600D, 1800D, 2000D, 2200D, 2400D, 2600D, 
            2800D, 3000D, 3200D, 3400D, 3600D, 3800D, 4000D, 4200D, 4400D, 4600D, 
            4800D, 5000D, 5200D, 5400D, 5600D
        });
        densCoefA = new double[25];
        densCoefB = new double[25];
        densCoefC = new double[25];
        densKnot = new double[25];
        densValue = new double[25];
        for(int i = 0; i < 23; i++)
        {
            double px[] = {
                densityRatio[i], densityRatio[i + 1], densityRatio[i + 2]
            };
            double py[] = {
                relDensity[i], relDensity[i + 1], relDensity[i + 2]
            };
            // A segment is stored in shifted form: the value at x is A*d*d + B*d + C + value with
            // d = x - knot, exactly as the evaluate methods compute it.
            densKnot[i] = pSettings.normalizeQuadratic(px);
            densValue[i] = pSettings.normalizeQuadratic(py);
            densCoefA[i] = pSettings.quadraticCoefficientA(0, px, py);
            densCoefB[i] = pSettings.quadraticCoefficientB(0, px, py);
            densCoefC[i] = pSettings.quadraticCoefficientC(0, px, py);
        }
        // Segments 23 and 24 would need points 25 and 26, past the 25-entry tables, so they reuse
        // segment 22.
        densCoefA[23] = densCoefA[22];
        densCoefB[23] = densCoefB[22];
        densCoefC[23] = densCoefC[22];
        densKnot[23] = densKnot[22];
        densValue[23] = densValue[22];
        densCoefA[24] = densCoefA[23];
        densCoefB[24] = densCoefB[23];
        densCoefC[24] = densCoefC[23];
        densKnot[24] = densKnot[23];
        densValue[24] = densValue[23];
        // update multiplies by 0.3048 again to recover the original table values.
        for(int i = 0; i < 35; i++)
            altitudeM[i] /= 1.0D * 0.30480000000000002D;

        vaporPressure = new double[35];
        speedRatio = new double[35];
        vpCoefA = new double[35];
        vpCoefB = new double[35];
        vpCoefC = new double[35];
        vpKnot = new double[35];
        vpValue = new double[35];
        soundCoefA = new double[35];
        soundCoefB = new double[35];
        soundCoefC = new double[35];
        soundKnot = new double[35];
        soundValue = new double[35];
        pCoefA = new double[35];
        pCoefB = new double[35];
        pCoefC = new double[35];
        pKnot = new double[35];
        pValue = new double[35];
        for(int i = 0; i < 33; i++)
        {
            double px[] = {
                altitudeFt[i], altitudeFt[i + 1], altitudeFt[i + 2]
            };
            double py[] = {
                pressureMmHg[i], pressureMmHg[i + 1], pressureMmHg[i + 2]
            };
            pKnot[i] = pSettings.normalizeQuadratic(px);
            pValue[i] = pSettings.normalizeQuadratic(py);
            pCoefA[i] = pSettings.quadraticCoefficientA(0, px, py);
            pCoefB[i] = pSettings.quadraticCoefficientB(0, px, py);
            pCoefC[i] = pSettings.quadraticCoefficientC(0, px, py);
        }

        // Segments 33 and 34 would read points 35 and 36, so they reuse segment 32.
        pCoefA[33] = pCoefA[32];
        pCoefB[33] = pCoefB[32];
        pCoefC[33] = pCoefC[32];
        pKnot[33] = pKnot[32];
        pValue[33] = pValue[32];
        pCoefA[34] = pCoefA[33];
        pCoefB[34] = pCoefB[33];
        pCoefC[34] = pCoefC[33];
        pKnot[34] = pKnot[33];
        pValue[34] = pValue[33];
    }

    /**
     * Returns scale times the fitted vaporPressure curve; before update has run all coefficients
     * are zero, so the result is 0. BallisticSolver.counter must lie between 0 and 34 on entry.
     */
    public final double evalScaled(double scale, double altitude)
    {
        while(BallisticSolver.counter > 0 && altitudeM[BallisticSolver.counter] > altitude) 
            BallisticSolver.counter--;
        // After both walks the cursor is the last level whose altitudeM does not exceed altitude
        // (0 below the table, 34 above it). Example: counter 6 and altitude 1000 step to 7, since
        // altitudeM[7] is about 656 and altitudeM[8] about 1312.
        while(BallisticSolver.counter + 1 < 35 && altitudeM[BallisticSolver.counter + 1] <= altitude) 
            BallisticSolver.counter++;
        double offset = altitude - vpKnot[BallisticSolver.counter];
        return scale * (vpCoefA[BallisticSolver.counter] * offset * offset + vpCoefB[BallisticSolver.counter] * offset + vpCoefC[BallisticSolver.counter] + vpValue[BallisticSolver.counter]);
    }

    /**
     * Same cursor walk over the same shared BallisticSolver.counter as evalScaled, returning the
     * fitted speedRatio curve unscaled; also 0 before update.
     */
    public final double evalSoundSpeed(double altitude)
    {
        while(BallisticSolver.counter > 0 && altitudeM[BallisticSolver.counter] > altitude) 
            BallisticSolver.counter--;
        while(BallisticSolver.counter + 1 < 35 && altitudeM[BallisticSolver.counter + 1] <= altitude) 
            BallisticSolver.counter++;
        double offset = altitude - soundKnot[BallisticSolver.counter];
        return soundCoefA[BallisticSolver.counter] * offset * offset + soundCoefB[BallisticSolver.counter] * offset + soundCoefC[BallisticSolver.counter] + soundValue[BallisticSolver.counter];
    }

    public final double pressureFromFeet(double altitudeFeet)
    {
        int segment = 0;
        altitudeFeet *= 0.3048D;
        // Picks the first entry whose value plus 100 is not below the scaled argument, i.e. the
        // nearest table point. Example: 1000 becomes 304.8; 200 + 100 is below it and 400 + 100 is
        // not, so segment 8 is used. Anything above 5700 runs the scan to 35 and is clamped to the
        // last segment.
        for(; segment < 35 && !(altitudeFeet <= altitudeFt[segment] + 100D); segment++);
        if(segment >= 35)
            segment = 34;
        double offset = altitudeFeet - pKnot[segment];
        return pCoefA[segment] * offset * offset + pCoefB[segment] * offset + pCoefC[segment] + pValue[segment];
    }

    /**
     * Same segment choice as pressureFromFeet without the 0.3048 scaling, divided by
     * pressureMmHg[6] (760) so the result is relative to the altitude-0 entry.
     */
    public final double normalizedPressure(double altitudeMeters)
    {
        int segment = 0;
        for(; segment < 35 && !(altitudeMeters <= altitudeFt[segment] + 100D); segment++);
        if(segment >= 35)
            segment = 34;
        double offset = altitudeMeters - pKnot[segment];
        return (pCoefA[segment] * offset * offset + pCoefB[segment] * offset + pCoefC[segment] + pValue[segment]) / pressureMmHg[6];
    }

    /**
     * Rebuilds the vaporPressure and speedRatio tables and their fits for new conditions; it must
     * run before evalScaled or evalSoundSpeed give nonzero results.
     */
    public final void update(CalcResult result)
    {
        // Pressure arrives in mmHg (760 maps to 101325 Pa) and humidity as a percentage (50
        // becomes 0.5).
        double pressurePa = result.pressure / 760D * 101325D;
        double humidity = result.humidity / 100D;
        surfaceTempK = fahrenheitToKelvin(result.temperature);
        // 59 °F is 288.15 K, the reference for speedRatio.
        double standardTempK = fahrenheitToKelvin(59D);
        for(int i = 0; i < 35; i++)
        {
            // This local shadows the field; multiplying back by 0.3048 recovers the constructor's
            // original table value, e.g. 200.
            double altitudeM = this.altitudeM[i] * 0.30480000000000002D;
            // Temperature falls 0.0065 K per unit of that altitude from the surface value.
            double tempLapse = surfaceTempK - altitudeM * 0.0064999999999999997D;
            // Station pressure scaled by this level's table ratio; at level 6 the factor is
            // 760/760 = 1.
            double pressureCorrection = pressurePa * pressureMmHg[i] / 760D;
            double tempC = tempLapse - 273.14999999999998D;
            // Magnus-type saturation vapour pressure in pascals; the denominator reduces to tempC
            // + 237.3.
            double vaporP = 610.94D * Math.exp((17.625D * tempC) / ((tempLapse + 237.30000000000001D) - 273.14999999999998D));
            // Dry partial pressure over 287.058 plus humid vapour pressure over 461.495, the gas
            // constants for dry air and water vapour in J/(kg·K).
            double moistDensity = (pressureCorrection - vaporP * humidity) / 287.05799999999999D + (vaporP * humidity) / 461.495D;
            // Example: 59 °F, 760 mmHg, 0% humidity at level 6 gives 101325 / 287.058 / 288.15,
            // about 1.22498, just above densityRatio[10] (about 1.22493), so the scan stops at
            // segment 9.
            double ratio = moistDensity / tempLapse;
            int segment = 0;
            // Values above the first table entry use the first segment
            if(ratio <= densityRatio[0])
            {
                // Stops at the segment with densityRatio[segment] >= ratio > densityRatio[segment
                // + 1]; a ratio at or below every entry runs to 24, which reuses segment 22.
                for(; segment < 24 && (!(ratio <= densityRatio[segment]) || !(ratio > densityRatio[segment + 1])); segment++);
            }
            double offset = ratio - densKnot[segment];
            // The floor keeps every stored value above zero even where the fit dips negative.
            vaporPressure[i] = Math.max(4.9400000000000004E-324D, densCoefA[segment] * offset * offset + densCoefB[segment] * offset + densCoefC[segment] + densValue[segment]);
            speedRatio[i] = Math.sqrt(tempLapse / standardTempK);
        }

        // Fits over the field altitudeM, the 0.3048-divided values the eval methods search, so the
        // cursor they pick selects the segment fitted from that level.
        for(int i = 0; i < 33; i++)
        {
            double px[] = {
                altitudeM[i], altitudeM[i + 1], altitudeM[i + 2]
            };
            double py[] = {
                vaporPressure[i], vaporPressure[i + 1], vaporPressure[i + 2]
            };
            vpKnot[i] = interp.normalizeQuadratic(px);
            vpValue[i] = interp.normalizeQuadratic(py);
            vpCoefA[i] = interp.quadraticCoefficientA(0, px, py);
            vpCoefB[i] = interp.quadraticCoefficientB(0, px, py);
            vpCoefC[i] = interp.quadraticCoefficientC(0, px, py);
        }

        // Segments 33 and 34 copy segment 32, as the constructor does for the pressure fits.
        vpCoefA[33] = vpCoefA[32];
        vpCoefB[33] = vpCoefB[32];
        vpCoefC[33] = vpCoefC[32];
        vpKnot[33] = vpKnot[32];
        vpValue[33] = vpValue[32];
        vpCoefB[34] = vpCoefB[33];
        vpCoefC[34] = vpCoefC[33];
        vpKnot[34] = vpKnot[33];
        vpValue[34] = vpValue[33];
        vpCoefA[34] = vpCoefA[33];
        for(int i = 0; i < 33; i++)
        {
            double px[] = {
                altitudeM[i], altitudeM[i + 1], altitudeM[i + 2]
            };
            double py[] = {
                speedRatio[i], speedRatio[i + 1], speedRatio[i + 2]
            };
            soundKnot[i] = interp.normalizeQuadratic(px);
            soundValue[i] = interp.normalizeQuadratic(py);
            soundCoefA[i] = interp.quadraticCoefficientA(0, px, py);
            soundCoefB[i] = interp.quadraticCoefficientB(0, px, py);
            soundCoefC[i] = interp.quadraticCoefficientC(0, px, py);
        }

        soundCoefA[33] = soundCoefA[32];
        soundCoefB[33] = soundCoefB[32];
        soundCoefC[33] = soundCoefC[32];
        soundKnot[33] = soundKnot[32];
        soundValue[33] = soundValue[32];
        soundCoefA[34] = soundCoefA[33];
        soundCoefB[34] = soundCoefB[33];
        soundCoefC[34] = soundCoefC[33];
        soundKnot[34] = soundKnot[33];
        soundValue[34] = soundValue[33];
        BallisticSolver.resetCounter(0);
    }

    /**
     * Example: 59 °F gives 15 °C, which is 288.15 K.
     */
    static double fahrenheitToKelvin(double pF)
    {
        return (pF - 32D) / 1.8D + 273.14999999999998D;
    }

    /**
     * Inverse of fahrenheitToKelvin: 288.15 K gives 59 °F.
     */
    public static double kelvinToFahrenheit(double pK)
    {
        return (pK - 273.14999999999998D) * 1.8D + 32D;
    }

    final double feetToMeters(double feet)
    {
        return feet * 0.3048D;
    }
}
