/*
 * Integrates a projectile's flight in two dimensions under gravity and table-driven drag, and fits
 * launch conditions to measured data by rerunning that integration many times. integrateTrajectory
 * is the core: it steps the motion, records one sample per output unit of range into the instance
 * arrays when setLimit is true, and writes zero crossings, apex and point-blank ranges into the
 * CalcResult it is given. solveTheta searches the aim angle that brings the path back to zero
 * height at zeroRange, and the other solvers wrap it, adjusting zero range, muzzle velocity,
 * ballistic coefficient, sight offset or apex height and reading heights or speeds back from the
 * samples by quadratic interpolation. Interpolators over the samples are built lazily and kept
 * until clearCaches, while initializeTables and updateTables publish results to static tables
 * shared by all instances. setMonitor has to be called before any integration, because
 * integrateTrajectory calls the monitor without a null check.
 */
package zendetro.ballistics;

public final class BallisticSolver
{
    /**
     * Drag tables indexed by drag model; interpolateDragTable reads their sizes, breakpoints and
     * per-row polynomial terms, and the constructor loads rows 0 through 8 into it.
     */
    public DragTables tables;

    /**
     * Capacity of every sample array; integrateTrajectory stops with an error once 3999 samples
     * are taken, so the last slot is not filled by integration.
     */
    private static final int MAX_POINTS = 4000;

    private final AtmosphereModel atmosphere;
    /**
     * Shared by all solvers and replaced by each constructor call, so the static helpers such as
     * temperatureAtHeight and icaoPressureAt use the model of the most recently built solver, and
     * fail with a null pointer if none was built yet.
     */
    private static TemperatureModel temperatureModel;
    /**
     * Number of samples written by the most recent integrateTrajectory call of any instance;
     * interpolateQuadraticAt uses it to keep its three-point window inside the filled part of the
     * arrays.
     */
    private static int pointCount = 0;
    private final VaporPressureTable pressureTable;
    /**
     * Progress sink and abort flag; integrateTrajectory advances it once per call and stops with a
     * NaN error when it reports an abort.
     */
    private CalcRunner monitor;
    /**
     * Output range unit taken from options; "yard", compared without case, makes integration
     * sample every 3 feet, anything else every 3.28 feet, and indexForRange converts ranges
     * through UnitConverter with it.
     */
    private String units;
    private final double gravity;
    private final UnitConverter converter;
    /**
     * Private copy of the constructor's CalcResult; integrateTrajectory mirrors its error value
     * here and findRangeForHeight reads sightHeight and maxRange from it.
     */
    private final CalcResult baseState;
    /**
     * Holds the message text that every solver builds here first and then copies into
     * options.message, so failures are reported through the caller's settings object.
     */
    private final CalcSettings status;
    /**
     * Target range of the last integration run with setLimit true; the lazily built per-run
     * interpolators take indexForRange of it as their end index.
     */
    double rangeLimit;

    /**
     * Per-run samples, all six arrays indexed alike: slot i holds the first accepted step whose
     * distance reached i output units, with distance and height in the integration's own units
     * (feet, judging by the 0.3048 conversions in the messages).
     */
    private double[] velocities = new double[MAX_POINTS];
    private double[] distances = new double[MAX_POINTS];
    private double[] heights = new double[MAX_POINTS];
    private double[] times = new double[MAX_POINTS];
    private double[] angles = new double[MAX_POINTS];
    private double[] drifts = new double[MAX_POINTS];

    /**
     * Static copies of a run, filled by initializeTables or updateTables and read through the
     * *AtDistance interpolators; all instances share them.
     */
    public static final double[] velocityTable = new double[MAX_POINTS];
    public static final double[] distanceTable = new double[MAX_POINTS];
    public static final double[] heightTable = new double[MAX_POINTS];
    public static final double[] timeTable = new double[MAX_POINTS];
    public static final double[] angleTable = new double[MAX_POINTS];
    public static final double[] driftTable = new double[MAX_POINTS];
    /**
     * maxRange captured when the static tables were last filled; the *AtDistance interpolators end
     * at indexForRange of it.
     */
    private static double maxDistance = 0.0;

    /**
     * Static snapshots of the state and settings that produced the static tables, overwritten by
     * initializeTables and, for the state, by updateTables.
     */
    public static final CalcResult defaultState = new CalcResult(true);
    public static final CalcSettings defaultSettings = new CalcSettings(true);

    /**
     * Lazy interpolators: the first five read the instance sample arrays, the *ByDistance five
     * read the static tables. Each is created on first query and kept until clearCaches, so one
     * already built keeps its original end index and does not follow a later rangeLimit or
     * maxDistance.
     */
    private TrajectoryInterpolator velocityInterpolator;
    public TrajectoryInterpolator heightInterpolator;
    private TrajectoryInterpolator timeInterpolator;
    private TrajectoryInterpolator angleInterpolator;
    private TrajectoryInterpolator driftInterpolator;
    private TrajectoryInterpolator velocityByDistance;
    public TrajectoryInterpolator heightByDistance;
    private TrajectoryInterpolator timeByDistance;
    private TrajectoryInterpolator angleByDistance;
    private TrajectoryInterpolator driftByDistance;

    static int counter = 0;

    /**
     * Last distance handed in by setDistance.
     */
    private double distance;

    static void resetCounter(int value)
    {
        counter = value;
    }

    /**
     * Row cursor into a drag table, kept between calls so consecutive lookups at nearby values
     * only step a row or two; integrateTrajectory and machDragCoefficient reset it to the table
     * size before use.
     */
    private static int tableIndex = 0;

    /**
     * Fills fresh status and baseState objects from the arguments with copyFrom, builds the
     * helpers with a reference to this solver, and replaces the shared static temperature model,
     * which changes the static helpers for every other instance too.
     */
    public BallisticSolver(CalcResult sourceState,
                           CalcSettings options)
    {
        status = new CalcSettings(true);
        status.copyFrom(options);
        baseState = new CalcResult(true);
        baseState.copyFrom(sourceState);
        tables = new DragTables(this);
        converter = new UnitConverter();
        pressureTable = new VaporPressureTable(this, (byte) 0);
        atmosphere = new AtmosphereModel(this);
        temperatureModel = new TemperatureModel(this);
        gravity = 32.174;
        units = options.outputXUnit;
        // Loads drag tables 0 to 8 inclusive, nine in all; machDragCoefficient reads table 8 and
        // integration reads the table numbered by state.dragModel, which has to fall within this
        // range.
        for (int index = 0; index <= 8; index++) {
            tables.load(index, true);
        }
    }

    /**
     * Has to be called before the first integrateTrajectory, which calls advanceProgress and
     * isAborted on this object without checking it.
     */
    public final void setMonitor(CalcRunner monitor)
    {
        this.monitor = monitor;
    }

    /**
     * Multiplies a pressure by the atmosphere model's ratio at the altitude;
     * adjustByStandardTemperature and this form the non-ICAO pair used by computeVelocities.
     */
    private double scaleByStandardPressureRatio(double pressure, double altitudeFeet)
    {
        return pressure * atmosphere.pressureRatioAt(altitudeFeet);
    }

    public static void updateTemperature(CalcResult source)
    {
        temperatureModel.update(source);
    }

    /**
     * Converts the source's atmosphere between sea-level and station values. With isSeaLevel the
     * inputs are read as sea-level values: station temperature and pressure are derived for the
     * altitude and the inputs move to the sea-level fields. Otherwise the inputs stay as station
     * values and the sea-level ones are derived in reverse. Humidity is copied unchanged, and the
     * temperature model is refreshed from the result.
     */
    public final void computeVelocities(CalcResult source,
                                        CalcSettings options)
    {
        // The inputs are read into locals first because the branches below overwrite
        // source.temperature and source.pressure while still needing the originals.
        double altitudeFeet = source.altitude;
        double temperatureF = source.temperature;
        double humidity = source.humidity;
        double pressure = source.pressure;
        if (options.isSeaLevel) {
            if (options.useIcaoStandard) {
                source.temperature = temperatureAtHeight(temperatureF, altitudeFeet);
                source.pressure = scaleByIcaoPressureRatio(pressure, altitudeFeet);
            } else {
                source.temperature = adjustByStandardTemperature(temperatureF, altitudeFeet);
                source.pressure = scaleByStandardPressureRatio(pressure, altitudeFeet);
            }
            source.seaLevelTemperature = temperatureF;
            source.stationHumidity = humidity;
            source.seaLevelPressure = pressure;
        } else {
            // A negative altitude raises the temperature instead of lowering it: at 1000 feet,
            // 304.8 meters times 0.0065 adds 1.98 K, about 3.57 F, to the station temperature.
            source.seaLevelTemperature = temperatureAtHeight(temperatureF, -altitudeFeet);
            source.stationHumidity = humidity;
            // Dividing by the ICAO ratio undoes scaleByIcaoPressureRatio, so a station pressure
            // maps back to the sea-level value that would have produced it.
            source.seaLevelPressure = divideByIcaoPressureRatio(pressure, altitudeFeet);
        }
        temperatureModel.update(source);
    }

    /**
     * Same conversion as computeVelocities, applied to the original* and currentSeaLevel* fields
     * under the change* options; unlike computeVelocities it does not refresh the temperature
     * model afterwards.
     */
    public final void computeSpinState(CalcResult source,
                                       CalcSettings options)
    {
        double altitudeFeet = source.originalAltitude;
        double temperatureF = source.originalTemperature;
        double humidity = source.originalHumidity;
        double pressure = source.originalPressure;
        if (options.changeIsSeaLevel) {
            if (options.changeUseIcaoStandard) {
                source.originalTemperature = temperatureAtHeight(temperatureF, altitudeFeet);
                source.originalPressure = scaleByIcaoPressureRatio(pressure, altitudeFeet);
            } else {
                source.originalTemperature = adjustByStandardTemperature(temperatureF, altitudeFeet);
                source.originalPressure = scaleByStandardPressureRatio(pressure, altitudeFeet);
            }
            source.currentSeaLevelTemperature = temperatureF;
            source.secondStationHumidity = humidity;
            source.currentSeaLevelPressure = pressure;
        } else {
            source.currentSeaLevelTemperature = temperatureAtHeight(temperatureF, -altitudeFeet);
            source.secondStationHumidity = humidity;
            source.currentSeaLevelPressure = divideByIcaoPressureRatio(pressure, altitudeFeet);
        }
    }

    public final double standardTemperatureAt(double altitudeFeet)
    {
        return atmosphere.temperatureAt(altitudeFeet);
    }

    public final double pressureAt(double altitudeFeet)
    {
        return atmosphere.pressureAt(altitudeFeet);
    }

    public static double icaoPressureAt(double altitudeFeet)
    {
        return temperatureModel.pressureFromFeet(altitudeFeet);
    }

    /**
     * Inverse of divideByIcaoPressureRatio at the same altitude. Scaling and then dividing returns
     * the input.
     */
    private static double scaleByIcaoPressureRatio(double input, double altitudeFeet)
    {
        double altitudeMeters = temperatureModel.feetToMeters(altitudeFeet);
        return input * temperatureModel.normalizedPressure(altitudeMeters);
    }

    private static double divideByIcaoPressureRatio(double input, double altitudeFeet)
    {
        double altitudeMeters = temperatureModel.feetToMeters(altitudeFeet);
        return input / temperatureModel.normalizedPressure(altitudeMeters);
    }

    /**
     * Keeps the input's deviation from 59 F and applies it to the standard temperature at the
     * altitude: an input of 69 F yields the model's standard temperature there plus 10.
     */
    private double adjustByStandardTemperature(double input, double altitudeFeet)
    {
        return atmosphere.temperatureAt(altitudeFeet) + (input - 59.0);
    }

    /**
     * Lowers the Kelvin temperature by altitudeMeters times 0.0065 before converting back.
     * Example: an altitudeMeters of 1000 lowers it by 6.5 K, which is 11.7 F.
     */
    public static double temperatureAtHeight(double input, double altitudeFeet)
    {
        double altitudeMeters = temperatureModel.feetToMeters(altitudeFeet);
        double baseTemp = temperatureModel.fahrenheitToKelvin(input);
        double temp = baseTemp;
        temp = temp - altitudeMeters * 0.0065;
        return TemperatureModel.kelvinToFahrenheit(temp);
    }

    /**
     * Delegates to the atmosphere model's layer ratio; effectiveBc multiplies the ballistic
     * coefficient by it.
     */
    private double altitudeFactorAt(double altitudeFeet)
    {
        return atmosphere.layerRatioAt(altitudeFeet);
    }

    /**
     * Relative temperature deviation from standard at state.altitude plus the offset, divided by
     * the standard value plus 459.6. Example: standard 59 and state 69 give 10 / 518.6, about
     * 0.0193.
     */
    private double temperatureDeviation(double altitudeFeet,
                                        CalcResult state)
    {
        double standardTemperature = standardTemperatureAt(state.altitude + altitudeFeet);
        return (state.temperature - standardTemperature) / (standardTemperature + 459.6);
    }

    /**
     * Relative pressure deviation from the model pressure at state.altitude plus the offset.
     * Example: model 29.92 and state 29.0 give -0.92 / 29.92, about -0.0307.
     */
    private double pressureDeviation(double altitudeFeet,
                                     CalcResult state)
    {
        double pressure = pressureAt(state.altitude + altitudeFeet);
        return (state.pressure - pressure) / pressure;
    }

    /**
     * Returns 0.995 times pressure over (pressure minus 0.3783 times humidity times a table ratio
     * over 100). The ratio comes from the vapor pressure table except below 0 F, where a linear
     * formula is used, and above 122 F, where row 61 is used.
     */
    private double humidityFactor(CalcResult state)
    {
        double pressure = state.pressure;
        double reference = state.pressure;
        double humidityTerm = 0.3783 * state.humidity;

        double temperatureF = state.temperature;
        double baseFactor = 0.995;
        double ratio;

        if (temperatureF < 0.0) {
            // Below zero the ratio falls linearly: -45.94 F gives -45.94 / 459.4 = -0.1, so the
            // ratio is 0.9.
            double fraction = -temperatureF / -459.4;
            ratio = fraction + 1.0;
        } else if (temperatureF > 122.0) {
            ratio = pressureTable.interpolate(temperatureF, 61);
        } else {
            // vapor pressure table rows are spaced two degrees apart
            int index = 1;
            // Finds the first row whose temperature, twice the index, exceeds temperatureF, capped
            // at 61. Example: 59 F stops at index 30, since 58 is not above 59 but 60 is; 0.5 F
            // stops at index 1.
            while (index < 61 && !((double) (index << 1) > temperatureF)) {
                index++;
            }
            ratio = pressureTable.interpolate(temperatureF, index);
        }
        return baseFactor * (pressure / (reference - humidityTerm * ratio / 100.0));
    }

    /**
     * Sets effectiveBc from effectiveBc at zero height offset, or from the temperature model's
     * scaled coefficient when ICAO is selected. A coefficient of zero or less sets both
     * effectiveBc and errorValue to NaN, which the BC solvers check right after calling; a NaN
     * coefficient is stored as it is without touching errorValue.
     */
    public final void updateDragCoefficient(CalcResult source,
                                            CalcSettings options)
    {
        double coefficient;
        if (!options.useIcaoStandard) {
            coefficient = effectiveBc(source, 0.0);
        } else {
            coefficient = temperatureModel.evalScaled(source.ballisticCoefficient, source.altitude);
        }
        source.effectiveBc = coefficient;
        if (coefficient < Double.MIN_VALUE || coefficient > Double.POSITIVE_INFINITY) {
            source.effectiveBc = Double.NaN;
            source.errorValue = Double.NaN;
        }
    }

    /**
     * Scales the ballistic coefficient by the layer ratio, by one plus the temperature deviation
     * minus the pressure deviation, and by the humidity factor, all evaluated at altitude plus the
     * offset. Example: BC 0.5, ratio 1, deviations 0.0193 and -0.0307, humidity factor 0.995 gives
     * 0.5 * 1.05 * 0.995, about 0.522.
     */
    private double effectiveBc(CalcResult state,
                               double altitudeOffset)
    {
        double ballisticCoefficient = state.ballisticCoefficient;
        double altitudeFactor = altitudeFactorAt(state.altitude + altitudeOffset);
        double temperatureFactor = temperatureDeviation(altitudeOffset, state);
        double pressureFactor = pressureDeviation(altitudeOffset, state);
        double ratio = 1.0 + temperatureFactor - pressureFactor;
        double coefficient = humidityFactor(state);
        return ballisticCoefficient * (altitudeFactor * ratio * coefficient);
    }

    /**
     * Quadratic fall-off with altitude. Example: at 1000 feet the linear term is 0.0112667 and the
     * quadratic term 0.0000675, so the result is about 0.98866.
     */
    private static double altitudeCorrection(double altitudeFeet)
    {
        double linear = altitudeFeet * 1.1266667E-5;
        double quadratic = altitudeFeet * 6.7530744E-11;
        quadratic *= altitudeFeet;
        return 1.0 - linear - quadratic;
    }

    /**
     * Looks up drag table 8 at mach times 1120.27 with unit scale, then divides by that converted
     * speed, by 0.229663473881842 and by mach. The cursor is reset to table 8's size first so the
     * lookup walks down from the top of that table regardless of where an earlier lookup left it.
     */
    public final double machDragCoefficient(double mach,
                                            int tableIndex)
    {
        double machFeetPerSecond = mach * 1120.27;
        int index = tableSize(8);
        BallisticSolver.tableIndex = index;
        double base = interpolateDragTable(machFeetPerSecond, 1.0, 8);
        double area = 0.229663473881842;
        double stabilityFactor = base / machFeetPerSecond;
        return stabilityFactor / area / mach;
    }

    private int tableSize(int index)
    {
        return tables.sizes[index];
    }

    /**
     * Positions the shared cursor on the row whose breakpoint is the largest one not above value:
     * it walks down while the current breakpoint is above value, then up while the next one is
     * not. The row's quadratic, linear, constant and offset terms are evaluated at value minus the
     * row origin, multiplied by value and divided by scale. Example: only constant 0.2 and offset
     * 0.05 set, value 2000 and scale 0.5 give 2000 * 0.25 / 0.5 = 1000.
     */
    private double interpolateDragTable(double value,
                                        double scale,
                                        int index)
    {
        while (tableIndex > 0 && tables.breakpoints[index][tableIndex] > value) {
            tableIndex--;
        }
        while (tableIndex + 1 < tables.sizes[index] && tables.breakpoints[index][tableIndex + 1] <= value) {
            tableIndex++;
        }
        double delta = value - tables.origin[index][tableIndex];
        double coefficient = tables.quadratic[index][tableIndex];
        double result = coefficient * delta * delta;
        double secondTerm = tables.linear[index][tableIndex];
        result += secondTerm * delta;
        double thirdTerm = tables.constant[index][tableIndex];
        result += thirdTerm;
        double fourthTerm = tables.offset[index][tableIndex];
        result += fourthTerm;
        double adjusted = value * result;
        return adjusted / scale;
    }

    /**
     * Starts from height, removes the rise along the launch angle from safeArcTangentSolve over
     * the given distance, and adds the rotation from horizontalVelocityAt. When verticalVelocity
     * is within 1e-16 of zero the launch angle is horizontalVelocity itself and
     * horizontalVelocityAt reduces to spinRate plus state.verticalOffset.
     */
    public final double trajectoryHeight(double distance,
                                         double height,
                                         double horizontalVelocity,
                                         double verticalVelocity,
                                         double spinRate,
                                         CalcResult state)
    {
        double launchAngle = safeArcTangentSolve(horizontalVelocity, verticalVelocity,
                state.horizontalOffset, state.zeroRange);
        double swayAdjustment = horizontalVelocityAt(spinRate, verticalVelocity,
                state.horizontalOffset, state.verticalOffset);
        double startHeight = height;
        startHeight -= distance * Math.tan(launchAngle);
        startHeight += swayAdjustment;
        return startHeight;
    }

    /**
     * Sums height, horizontalVelocity times state.dynamicVelocity and a linear term in distance
     * that vanishes at zeroRange; the three branches differ in what that term is at the muzzle and
     * in the extra cant terms. The cant-free branch and the separate-tilt branch also subtract
     * distance times the tangent of driftAngle.
     */
    public final double horizontalRange(double distance,
                                        double height,
                                        double horizontalVelocity,
                                        CalcResult state,
                                        CalcSettings options)
    {
        if (!options.isCantZero) {
            double target = state.zeroRange;
            double velocityAway = -target;
            double baseVelocity = state.horizontalOffset;
            double angle = -state.cantAngle;
            double cosine = Math.cos(angle);
            baseVelocity *= cosine;
            // velocityAway over baseVelocity is -zeroRange / (horizontalOffset * cos(cant));
            // dividing (distance - zeroRange) by it gives horizontalOffset * cos(cant) at distance
            // 0 and zero at zeroRange. Example: offset 2, no cant, zeroRange 100, distance 50
            // gives 1.
            double verticalSpeed = velocityAway / baseVelocity;
            double horizontalSpeedAt = verticalVelocityAt(state.sightHeight, state.cantAngle, 0.0,
                    state.verticalOffset);
            double straightDistance = height + horizontalVelocity * state.dynamicVelocity;
            straightDistance += horizontalSpeedAt;
            straightDistance -= distance * Math.tan(driftAngle(state.aimAngle, state.cantAngle));
            double verticalDistance = (distance - target) / verticalSpeed;
            return straightDistance + verticalDistance;
        } else if (options.separateTilt) {
            double target = state.zeroRange;
            double velocityAway = -target;
            double verticalSpeed = verticalVelocityAt(state.sightHeight, state.verticalTiltAngle,
                    state.horizontalOffset, state.verticalOffset);
            // Here the muzzle value of the linear term is verticalVelocityAt with the tilt angle
            // divided by cos(cant), since the ratio is multiplied by the cosine before it divides
            // the distance.
            double speedRatio = velocityAway / verticalSpeed;
            double angle = state.cantAngle;
            double cosine = Math.cos(angle);
            speedRatio *= cosine;
            double straightDistance = height + horizontalVelocity * state.dynamicVelocity;
            double verticalDistance = (distance - target) / speedRatio;
            straightDistance += verticalDistance;
            straightDistance -= distance * Math.tan(driftAngle(state.aimAngle, state.cantAngle));
            return straightDistance;
        } else {
            double target = state.zeroRange;
            double velocityAway = -target;
            double verticalSpeed = verticalVelocityAt(state.sightHeight, state.cantAngle,
                    state.horizontalOffset, state.verticalOffset);
            // Without a separate tilt the muzzle value is verticalVelocityAt with the cant angle
            // itself, falling linearly to zero at zeroRange.
            double speedRatio = velocityAway / verticalSpeed;
            double straightDistance = height + horizontalVelocity * state.dynamicVelocity;
            double verticalDistance = (distance - target) / speedRatio;
            straightDistance += verticalDistance;
            return straightDistance;
        }
    }

    /**
     * A zero horizontal component returns -pi/2 whatever the sign of the vertical one; otherwise
     * atan of the ratio, which lies between -pi/2 and pi/2, so (-1, -1) gives pi/4 like (1, 1).
     */
    public static double safeArcTangent(double horizontalVelocity,
                                        double verticalVelocity)
    {
        double result;
        if (horizontalVelocity == 0.0) {
            result = -Math.PI / 2.0;
        } else {
            double ratio = verticalVelocity / horizontalVelocity;
            result = Math.atan(ratio);
        }
        return result;
    }

    /**
     * Product of sway, swayRate and twelve times inchesPerTurn. Example: 2, 3 and 1 give 72.
     */
    public static double spinDrift(double sway,
                                   double swayRate,
                                   double inchesPerTurn)
    {
        inchesPerTurn *= 12.0;
        double result = swayRate * inchesPerTurn;
        return result * sway;
    }

    /**
     * Computes density / 2 / 32.174 * velocity squared; valueAt passes a bullet weight as density.
     * Example: velocity 100 and density 64.348 give 10000.
     */
    public final double dynamicPressure(double velocity,
                                        double density)
    {
        double result = density / 2.0;
        result /= 32.174;
        result *= velocity;
        result *= velocity;
        return result;
    }

    /**
     * sway divided twice by twelve times verticalVelocity; a verticalVelocity of zero gives an
     * infinite or NaN result. Example: verticalVelocity 1 gives sway / 144.
     */
    public static double spinRateFactor(double sway,
                                        double verticalVelocity)
    {
        double scaledVelocity = verticalVelocity * 12.0;
        double result = sway / scaledVelocity;
        result /= scaledVelocity;
        return result;
    }

    /**
     * Vertical offset of a line at the given angle after the given distance, tangent times
     * distance.
     */
    public static double verticalOffset(double distance,
                                        double angle)
    {
        double tangent = Math.tan(angle);
        return tangent * distance;
    }

    /**
     * Divides by 100 and clamps to [0.01, 0.5]; the solvers pass zeroRange and use the result as
     * the first step length of integrateTrajectory. Example: 300 gives 0.5, 20 gives 0.2, 0.5
     * gives 0.01.
     */
    public static double clampCoefficient(double coefficient)
    {
        double normalized = coefficient / 100.0;
        double clamped = Math.min(0.5, normalized);
        return Math.max(0.01, clamped);
    }

    /**
     * Evaluates the line through (x0, y0) and (x1, y1) at input; when x0 equals x1 it returns the
     * mean of y0 and y1 instead of dividing by zero. Example: (0, 0) and (10, 100) at 5 give 50.
     */
    public static double linearMap(double input,
                                   double x0,
                                   double x1,
                                   double y0,
                                   double y1)
    {
        double xRange = x0 - x1;
        if (xRange != 0.0) {
            double slope = (y0 - y1) / xRange;
            double intercept = y0 - slope * x0;
            return slope * input + intercept;
        }
        return (y0 + y1) / 2.0;
    }

    /**
     * Converts a range into the base unit and floors it to a sample index, so index i refers to
     * the sample taken at i units. Negative ranges give 0, and a NaN range also gives 0 because
     * Java casts NaN to zero.
     */
    public final int indexForRange(double range)
    {
        double baseUnits = UnitConverter.toBaseUnits(range, units);
        int index = (int) Math.floor(baseUnits);
        if (index < 0) {
            return 0;
        }
        return index;
    }

    /**
     * Fits the aim angle, and through it the zero range, so that the path passes the measured
     * height at one or two fit ranges. Trial angles start at the angle solved for the current
     * zeroRange and move by a sweep that is halved and reversed whenever the mismatch changes
     * sign; each trial integration runs with highAccuracy, so it rewrites state.zeroRange with the
     * new zero crossing. It finishes with a final solveTheta and integration that refresh the fit
     * values, or sets errorValue and zeroRange to NaN with an explanatory message.
     */
    public final void solveZeroAngle(CalcResult state,
                                     CalcSettings options)
    {
        status.message = "";
        double nearAim = state.firstFitRange;
        double farAim = state.secondFitRange;
        double aimDistance = state.maxRange;
        // Largest of the fit ranges, maxRange and the starting zeroRange; the final integration
        // runs to 1.1 times this so every reported point has samples.
        double maxZeroRange = Math.max(state.firstFitRange, aimDistance);
        maxZeroRange = Math.max(state.secondFitRange, maxZeroRange);
        maxZeroRange = Math.max(state.zeroRange, maxZeroRange);

        int index = 0;
        // The starting fit values hold the measured heights; they stay fixed in nearDrop and
        // farDrop as targets while firstFitValue and secondFitValue are overwritten with computed
        // heights.
        double nearDrop = state.firstFitValue;
        double farDrop = state.secondFitValue;
        double nearMetric = nearDrop;
        double farMetric = farDrop;
        double maxForecast = Math.max(farAim, Math.max(nearAim, state.maxRange));
        int exitCode;

        // Two copies so the angle solves at the current zero range and at 90 percent of it do not
        // disturb state before the search starts.
        CalcResult zeroState = new CalcResult(true);
        CalcResult nearZeroState = new CalcResult(true);
        zeroState.copyFrom(state);
        nearZeroState.copyFrom(state);
        solveTheta(zeroState, options, true);

        if (Double.isNaN(zeroState.aimAngle)) {
            state.errorValue = Double.NaN;
            state.zeroRange = Double.NaN;
            StringBuilder builder = new StringBuilder();
            builder.append(status.message);
            builder.append("ゼロ距離計算開始時に初期値で指定されたゼロ距離への打ち上げ角度の計算に失敗しました。\n");
            status.message = builder.toString();
            options.message = status.message;
            exitCode = 100;
        } else {
            // Solving at 90 percent of the zero range, 270 for 300, gives a second angle whose
            // difference from the first seeds the sweep; its sign is corrected later by the
            // mismatch tests.
            nearZeroState.zeroRange = state.zeroRange * 0.9;
            solveTheta(nearZeroState, options, true);
            if (!Double.isNaN(nearZeroState.aimAngle)) {
                double sweep = nearZeroState.aimAngle - zeroState.aimAngle;
                double testAngle = zeroState.aimAngle;

                for (; ; ) {
                    // highAccuracy integration rewrites state.zeroRange on every trial, so the
                    // forecast range grows to cover it before the next run.
                    maxForecast = Math.max(state.zeroRange, maxForecast);
                    state.aimAngle = testAngle;
                    // setLimit is true so the sample arrays are refilled, and highAccuracy with
                    // captureFinals makes the run record the zero crossing and keep integrating
                    // past the range limit until one is found.
                    integrateTrajectory(maxForecast * 1.1, clampCoefficient(state.zeroRange), false, false,
                            true, false, true, true, state, options);

                    if (Double.isNaN(state.errorValue)) {
                        state.zeroRange = Double.NaN;
                        StringBuilder builder = new StringBuilder();
                        builder.append(status.message);
                        builder.append("ゼロ距離計算開始時に弾道の計算に失敗しました。\n");
                        status.message = builder.toString();
                        options.message = status.message;
                        exitCode = 100;
                        break;
                    }

                    state.firstFitValue = interpolateQuadraticAt(indexForRange(nearAim), nearAim, distances, heights);
                    // Positive orient means the computed heights lie below the measured ones in
                    // total, negative means above; a far fit range of zero or less is left out.
                    double orient = nearDrop - state.firstFitValue;
                    if (farAim > 0.0) {
                        state.secondFitValue = interpolateQuadraticAt(indexForRange(farAim), farAim, distances,
                                heights);
                        orient = orient + farDrop - state.secondFitValue;
                    }
                    // When the mismatch and the sweep disagree in sign, the sweep is reversed and
                    // halved, so the angle brackets the solution and closes in by bisection.
                    if (orient > 0.0 && sweep < 0.0) {
                        sweep = -sweep / 2.0;
                    }
                    if (orient < 0.0 && sweep > 0.0) {
                        sweep = -sweep / 2.0;
                    }
                    // Convergence tests the change in computed heights between trials, not the
                    // distance to the target; on the first trial the previous value is the
                    // measured height. With two fit ranges the two changes are averaged.
                    double alignment = Math.abs(nearMetric - state.firstFitValue);
                    if (farAim > 0.0) {
                        alignment = (alignment + Math.abs(farMetric - state.secondFitValue)) / 2.0;
                    }
                    // Relative change below 1e-5 ends the search: a change of 0.0001 against a
                    // height of 12 gives about 8.3e-6 and stops; a previous height of zero never
                    // passes because the ratio is infinite or NaN.
                    if (absoluteRatio(alignment, nearMetric) < 1.0e-5) {
                        exitCode = index;
                        break;
                    }
                    if (testAngle > Math.PI / 4.0) {
                        state.errorValue = Double.NaN;
                        state.zeroRange = Double.NaN;
                        status.message = "ゼロ距離計算中に撃ち上げ角度がπ/4を越えました。\n";
                        options.message = status.message;
                        exitCode = 100;
                        break;
                    }
                    // The failure message reports the zero range reached so far divided by 3 as
                    // yards.
                    if (++index > 100) {
                        state.errorValue = Double.NaN;
                        status.message = String.format("ここまでで計算されたゼロ距離： %.6f yard\n",
                                Double.valueOf(state.zeroRange / 3.0));
                        state.zeroRange = Double.NaN;
                        StringBuilder builder = new StringBuilder();
                        builder.append(status.message);
                        builder.append("ゼロ距離計算中に繰り返し計算回数が100を越えました。\n");
                        status.message = builder.toString();
                        options.message = status.message;
                        exitCode = 100;
                        break;
                    }
                    nearMetric = state.firstFitValue;
                    if (farAim > 0.0) {
                        farMetric = state.secondFitValue;
                    }
                    testAngle += sweep;
                }
            } else {
                state.errorValue = Double.NaN;
                state.zeroRange = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("ゼロ距離計算開始時に初期値で指定されたゼロ距離近傍への打ち上げ角度の計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                exitCode = 100;
            }
        }
        // exitCode is 100 on every failure path and the iteration count on success; the checks
        // below run in order, so a NaN error wins over a non-positive zero range, which wins over
        // the code test.
        double finalIndex = (double) exitCode;
        if (Double.isNaN(state.errorValue)) {
            state.zeroRange = Double.NaN;
            StringBuilder builder = new StringBuilder();
            builder.append(status.message);
            builder.append("ゼロ距離合わせ込み計算が失敗しました。\n");
            status.message = builder.toString();
            options.message = status.message;
            return;
        }
        // A zero range of zero or less means the fitted path never crossed the sight line; the
        // message lists the fitted velocity, BC and both fit points, reading the fit distances
        // from DKS2000.calcSettings and their units from options.
        if (state.zeroRange <= 0.0) {
            state.errorValue = Double.NaN;
            state.zeroRange = Double.NaN;
            StringBuilder builder = new StringBuilder();
            builder.append("ゼロ距離合わせ込み計算で照準線と交差する解を見つけられませんでした。\n");
            builder.append("原因は、着弾点の距離が短すぎ・指定値が低すぎ等や、弾の初速が速すぎ・BCが大きすぎ等だと、\n");
            builder.append("指定した点の近くを通る弾道が照準線をクロスしない場合があります。初速合わせ込み、BC合わせ込みと併用してみてください。\n");
            builder.append("また、照準を下にクリック補正するような、着弾点を距離に応じて高く変更する事で照準線と交差するようになる場合もありますし、\n");
            builder.append("二点指定した時は、近づけたい一点だけを指定して計算し直すことで解を求めることが出来る場合もあります。\n\n");
            builder.append("初速:");
            builder.append(options.fitInitialVelocity);
            builder.append(options.fitInitialVelocityUnit);
            builder.append("\n弾のBC:");
            builder.append(options.fitBc);
            builder.append("   ");
            builder.append(options.fitBcUnit);
            builder.append("\n一点目距離:");
            builder.append(DKS2000.calcSettings.firstDistance);
            builder.append(options.firstDistanceUnit);
            builder.append(", 測定値:");
            builder.append(options.firstHeight);
            builder.append(options.firstHeightUnit);
            builder.append("\n二点目距離:");
            builder.append(DKS2000.calcSettings.secondDistance);
            builder.append(options.secondDistanceUnit);
            builder.append(", 測定値:");
            builder.append(options.secondHeight);
            builder.append(options.secondHeightUnit);
            builder.append("\n");
            status.message = builder.toString();
            options.message = status.message;
            return;
        }
        if (finalIndex >= 100.0) {
            state.errorValue = Double.NaN;
            state.zeroRange = Double.NaN;
            StringBuilder builder = new StringBuilder();
            builder.append(status.message);
            builder.append("ゼロ距離合わせ込み計算でエラーが検出されました。\n");
            status.message = builder.toString();
            options.message = status.message;
            return;
        }
        // With the zero range settled, the angle is re-solved for it and one plain integration
        // without highAccuracy refills the samples without changing zeroRange again, so the
        // reported fit values come from that final path.
        solveTheta(state, options, true);
        double margin = 1.1;
        double range = maxZeroRange;
        range *= margin;
        double corridorWidth = clampCoefficient(state.zeroRange);
        integrateTrajectory(range, corridorWidth, false, false, true, false, false, false, state, options);
        state.firstFitValue = interpolateQuadraticAt(indexForRange(nearAim), nearAim, distances, heights);
        if (farAim > 0.0) {
            state.secondFitValue = interpolateQuadraticAt(indexForRange(farAim), farAim, distances, heights);
        }
    }

    /**
     * Fits state.muzzleVelocity so the computed heights at the fit ranges match the measured ones,
     * re-solving the zero angle and reintegrating on each trial. The velocity moves by a step that
     * starts at half the initial velocity and is reversed and halved when the mismatch sign
     * disagrees with it. It returns when successive heights change by a relative 1e-5 or less, or
     * sets NaN fields and a message on failure or after 100 trials.
     */
    public final void solveInitialAngle(CalcResult state,
                                        CalcSettings options)
    {
        status.message = "";
        double stepSize = state.muzzleVelocity / 2.0;
        int index = 0;
        double nearTarget = state.firstFitRange;
        double farTarget = state.secondFitRange;
        double nearActual = state.firstFitValue;
        double farActual = state.secondFitValue;
        double previousBias = nearActual;
        double previousFarActual = farActual;
        double zeroRange = state.zeroRange;
        double maxForecast = Math.max(farTarget, Math.max(nearTarget, Math.max(state.maxRange, zeroRange)));
        double velocity = state.muzzleVelocity;

        for (; ; ) {
            // A velocity of zero or below restarts from a positive half of the current step, which
            // becomes the new step as well: a step of -400 sets both velocity and step to 200.
            if (velocity <= 0.0) {
                velocity = stepSize = Math.abs(stepSize / 2.0);
            }
            state.muzzleVelocity = velocity;
            solveTheta(state, options, true);
            if (Double.isNaN(state.errorValue)) {
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("初速合わせ込み計算中に初期角度の計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            integrateTrajectory(maxForecast * 1.1, clampCoefficient(state.zeroRange), false, false, true,
                    false, false, false, state, options);
            if (Double.isNaN(state.errorValue)) {
                state.muzzleVelocity = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("初速合わせ込み計算中に弾道の計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            state.firstFitValue = interpolateQuadraticAt(indexForRange(nearTarget), nearTarget, distances, heights);
            double offsetDelta = nearActual - state.firstFitValue;
            // For a fit range short of the zero range the mismatch sign is reversed, so the same
            // step rule moves the velocity the right way on both sides of the zero range.
            if (nearTarget < state.zeroRange) {
                offsetDelta = -offsetDelta;
            }
            if (farTarget > 0.0) {
                state.secondFitValue = interpolateQuadraticAt(indexForRange(farTarget), farTarget, distances, heights);
                double secondaryDelta = farActual - state.secondFitValue;
                if (farTarget < state.zeroRange) {
                    offsetDelta -= secondaryDelta;
                } else {
                    offsetDelta += secondaryDelta;
                }
            }
            if (offsetDelta > 0.0 && stepSize < 0.0) {
                stepSize = -stepSize / 2.0;
            }
            if (offsetDelta < 0.0 && stepSize > 0.0) {
                stepSize = -stepSize / 2.0;
            }
            double residual = Math.abs(previousBias - state.firstFitValue);
            if (farTarget > 0.0) {
                residual = (residual + Math.abs(previousFarActual - state.secondFitValue)) / 2.0;
            }
            if (absoluteRatio(residual, previousBias) < 1.0e-5) {
                return;
            }
            if (++index > 100) {
                state.errorValue = Double.NaN;
                state.muzzleVelocity = Double.NaN;
                status.message = "初速計算中に繰り返し計算回数100回を越えました。\n";
                options.message = status.message;
                return;
            }
            previousBias = state.firstFitValue;
            if (farTarget > 0.0) {
                previousFarActual = state.secondFitValue;
            }
            velocity += stepSize;
        }
    }

    /**
     * Same velocity search as solveInitialAngle, but the fit values are speeds read from the
     * velocity samples, and the mismatch is never sign-flipped by the fit range's side of the zero
     * range.
     */
    public final void solveVelocityAngle(CalcResult state,
                                         CalcSettings options)
    {
        status.message = "";
        double stepSize = state.muzzleVelocity / 2.0;
        int index = 0;
        double nearTarget = state.firstFitRange;
        double farTarget = state.secondFitRange;
        double nearActual = state.firstFitValue;
        double farActual = state.secondFitValue;
        double previousMid = nearActual;
        double previousFarActual = farActual;
        double zeroRange = state.zeroRange;
        double maxForecast = Math.max(farTarget, Math.max(nearTarget, Math.max(state.maxRange, zeroRange)));
        double velocity = state.muzzleVelocity;

        for (; ; ) {
            if (velocity <= 0.0) {
                velocity = stepSize = Math.abs(stepSize / 2.0);
            }
            state.muzzleVelocity = velocity;
            solveTheta(state, options, true);
            if (Double.isNaN(state.errorValue)) {
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("速度指定で初速合わせ込み計算中に初期角度の計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            integrateTrajectory(maxForecast * 1.1, clampCoefficient(state.zeroRange), false, false, true,
                    false, false, false, state, options);
            if (Double.isNaN(state.errorValue)) {
                state.muzzleVelocity = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("速度指定で初速合わせ込み計算中に弾道の計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            state.firstFitValue = interpolateQuadraticAt(indexForRange(nearTarget), nearTarget, distances,
                    velocities);
            double offsetDelta = nearActual - state.firstFitValue;
            if (farTarget > 0.0) {
                state.secondFitValue = interpolateQuadraticAt(indexForRange(farTarget), farTarget, distances,
                        velocities);
                offsetDelta += farActual - state.secondFitValue;
            }
            if (offsetDelta > 0.0 && stepSize < 0.0) {
                stepSize = -stepSize / 2.0;
            }
            if (offsetDelta < 0.0 && stepSize > 0.0) {
                stepSize = -stepSize / 2.0;
            }
            double residual = Math.abs(previousMid - state.firstFitValue);
            if (farTarget > 0.0) {
                residual = (residual + Math.abs(previousFarActual - state.secondFitValue)) / 2.0;
            }
            if (absoluteRatio(residual, previousMid) < 1.0e-5) {
                return;
            }
            if (++index > 100) {
                state.errorValue = Double.NaN;
                state.muzzleVelocity = Double.NaN;
                status.message = "速度指定の初速合わせ込み計算で、初速計算中に繰り返し計算回数100回を越えました。\n";
                options.message = status.message;
                return;
            }
            previousMid = state.firstFitValue;
            if (farTarget > 0.0) {
                previousFarActual = state.secondFitValue;
            }
            velocity += stepSize;
        }
    }

    /**
     * Fits state.ballisticCoefficient so the computed heights at the fit ranges match the measured
     * ones; each trial recomputes the effective coefficient, re-solves the zero angle and
     * reintegrates. Step, sign reversal, convergence and the 100-trial limit follow
     * solveInitialAngle, and a zero-or-negative coefficient restarts from half the step.
     */
    public final void solveBCAngle(CalcResult state,
                                   CalcSettings options)
    {
        status.message = "";
        int index = 0;
        double nearTarget = state.firstFitRange;
        double farTarget = state.secondFitRange;
        double nearActual = state.firstFitValue;
        double farActual = state.secondFitValue;
        double previousMid = nearActual;
        double previousFarActual = farActual;
        double zeroRange = state.zeroRange;
        double maxForecast = Math.max(farTarget, Math.max(nearTarget, Math.max(state.maxRange, zeroRange)));
        double step = state.ballisticCoefficient / 2.0;
        double coefficient = state.ballisticCoefficient;

        for (; ; ) {
            if (coefficient <= 0.0) {
                coefficient = step = Math.abs(step / 2.0);
            }
            state.ballisticCoefficient = coefficient;
            // Refreshes effectiveBc from the trial coefficient before integrating; a coefficient
            // that updateDragCoefficient rejects leaves errorValue NaN and ends the fit.
            updateDragCoefficient(state, options);
            if (Double.isNaN(state.errorValue)) {
                state.errorValue = Double.NaN;
                state.ballisticCoefficient = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("BC合わせ込みで初期BCの計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            solveTheta(state, options, true);
            if (Double.isNaN(state.aimAngle)) {
                state.errorValue = Double.NaN;
                state.ballisticCoefficient = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("BC合わせ込みで初期角度計算中にエラーが発生しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            integrateTrajectory(maxForecast * 1.1, clampCoefficient(state.zeroRange), false, false, true,
                    false, false, false, state, options);
            if (Double.isNaN(state.errorValue)) {
                state.ballisticCoefficient = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("BC合わせ込みで弾道計算中にエラーが発生しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            state.firstFitValue = interpolateQuadraticAt(indexForRange(nearTarget), nearTarget, distances, heights);
            double offsetDelta = nearActual - state.firstFitValue;
            if (nearTarget < state.zeroRange) {
                offsetDelta = -offsetDelta;
            }
            if (farTarget > 0.0) {
                state.secondFitValue = interpolateQuadraticAt(indexForRange(farTarget), farTarget, distances, heights);
                double secondaryDelta = farActual - state.secondFitValue;
                if (farTarget < state.zeroRange) {
                    offsetDelta -= secondaryDelta;
                } else {
                    offsetDelta += secondaryDelta;
                }
            }
            if (offsetDelta > 0.0 && step < 0.0) {
                step = -step / 2.0;
            }
            if (offsetDelta < 0.0 && step > 0.0) {
                step = -step / 2.0;
            }
            double residual = Math.abs(previousMid - state.firstFitValue);
            if (farTarget > 0.0) {
                residual = (residual + Math.abs(previousFarActual - state.secondFitValue)) / 2.0;
            }
            if (absoluteRatio(residual, previousMid) < 1.0e-5) {
                return;
            }
            if (++index > 100) {
                state.errorValue = Double.NaN;
                state.ballisticCoefficient = Double.NaN;
                status.message = "BC合わせ込み計算中に繰り返し計算回数100回を越えました。\n";
                options.message = status.message;
                return;
            }
            previousMid = state.firstFitValue;
            if (farTarget > 0.0) {
                previousFarActual = state.secondFitValue;
            }
            coefficient += step;
        }
    }

    /**
     * Ballistic coefficient fit against measured speeds rather than heights, with the same trial
     * loop as solveBCAngle and no sign flip for fit ranges short of the zero range.
     */
    public final void solveVelocityBCAngle(CalcResult state,
                                           CalcSettings options)
    {
        status.message = "";
        int index = 0;
        double nearTarget = state.firstFitRange;
        double farTarget = state.secondFitRange;
        double nearActual = state.firstFitValue;
        double farActual = state.secondFitValue;
        double previousMid = nearActual;
        double previousFarActual = farActual;
        double zeroRange = state.zeroRange;
        double maxForecast = Math.max(farTarget, Math.max(nearTarget, Math.max(state.maxRange, zeroRange)));
        double step = state.ballisticCoefficient / 2.0;
        double coefficient = state.ballisticCoefficient;

        for (; ; ) {
            if (coefficient <= 0.0) {
                coefficient = step = Math.abs(step / 2.0);
            }
            state.ballisticCoefficient = coefficient;
            updateDragCoefficient(state, options);
            if (Double.isNaN(state.errorValue)) {
                state.errorValue = Double.NaN;
                state.ballisticCoefficient = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("速度指定でBC合わせ込みで初期BCの計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            solveTheta(state, options, true);
            if (Double.isNaN(state.aimAngle)) {
                state.errorValue = Double.NaN;
                state.ballisticCoefficient = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("速度指定でBC合わせ込みで初期角度の計算に失敗しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            integrateTrajectory(maxForecast * 1.1, clampCoefficient(state.zeroRange), false, false, true,
                    false, false, false, state, options);
            if (Double.isNaN(state.errorValue)) {
                state.ballisticCoefficient = Double.NaN;
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("速度指定でBC合わせ込みで弾道計算中にエラーが発生しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }
            state.firstFitValue = interpolateQuadraticAt(indexForRange(nearTarget), nearTarget, distances,
                    velocities);
            double offsetDelta = nearActual - state.firstFitValue;
            if (farTarget > 0.0) {
                state.secondFitValue = interpolateQuadraticAt(indexForRange(farTarget), farTarget, distances,
                        velocities);
                offsetDelta += farActual - state.secondFitValue;
            }
            if (offsetDelta > 0.0 && step < 0.0) {
                step = -step / 2.0;
            }
            if (offsetDelta < 0.0 && step > 0.0) {
                step = -step / 2.0;
            }
            double residual = Math.abs(previousMid - state.firstFitValue);
            if (farTarget > 0.0) {
                residual = (residual + Math.abs(previousFarActual - state.secondFitValue)) / 2.0;
            }
            if (absoluteRatio(residual, previousMid) < 1.0e-5) {
                return;
            }
            if (++index > 100) {
                state.errorValue = Double.NaN;
                state.ballisticCoefficient = Double.NaN;
                status.message = "速度指定でBC合わせ込みの計算中に繰り返し計算回数100回を越えました。\n";
                options.message = status.message;
                return;
            }
            previousMid = state.firstFitValue;
            if (farTarget > 0.0) {
                previousFarActual = state.secondFitValue;
            }
            coefficient += step;
        }
    }

    /**
     * Searches the aim angle at which the apex of a fullRange integration reaches mpbrHeight plus
     * pbrWidth. angleAdjust holds the latest angle whose apex stayed at or below the target, each
     * trial adds the increment to it, and each overshoot halves the increment, so the angle
     * approaches the target from below. On success a missing zero range is filled from the apex
     * range.
     */
    public final void solveMPBR(CalcResult state,
                                CalcSettings options)
    {
        double icoAngle = 0.004166666666666667;
        double angleStep = Math.tan(icoAngle);
        double oneMoaAngle = 0.006283185307179587;
        double mpbrTarget = state.mpbrHeight + state.pbrWidth;
        int index = 0;
        double angleAdjust = angleStep;

        for (; ; ) {
            // The aim angle is overwritten for every trial, so state ends with the last angle
            // tried whether or not the search succeeds.
            state.aimAngle = angleStep;
            integrateTrajectory(4000.0, clampCoefficient(state.zeroRange), false, false, false, true, false, false,
                    state, options);

            if (Double.isNaN(state.errorValue)) {
                state.pointBlankRange = Double.NaN;
                if (status.message == null) {
                    status.message = "";
                }
                StringBuilder builder = new StringBuilder();
                builder.append(status.message);
                builder.append("MPBR計算中に弾道計算でエラーが発生しました。\n");
                status.message = builder.toString();
                options.message = status.message;
                return;
            }

            // In fullRange mode integrateTrajectory sets apexHeight either from the vertex fitted
            // through the last three points or, when the path climbs past 1.1 times the target,
            // from the height where it stopped.
            double currentOffset = state.apexHeight;
            double baseAngle;
            // An overshoot on the first trial halves the starting angle and tries it directly,
            // with base 0 and the increment equal to it; index stays 0, so this repeats until an
            // apex falls at or below the target, outside the 100-trial count.
            if (index == 0 && currentOffset > mpbrTarget) {
                oneMoaAngle = angleAdjust /= 2.0;
                baseAngle = angleAdjust - oneMoaAngle;
            } else {
                double delta;
                if (currentOffset > mpbrTarget) {
                    oneMoaAngle /= 2.0;
                    delta = currentOffset - mpbrTarget;
                } else {
                    angleAdjust = angleStep;
                    delta = mpbrTarget - currentOffset;
                }
                // Convergence is an absolute apex mismatch below 9e-6, tested before the angle and
                // count limits.
                if (delta < 9.0E-6) {
                    if (state.zeroRange <= 0.0) {
                        state.zeroRange = state.apexRange;
                    }
                    return;
                }
                if (angleStep > Math.PI / 4.0) {
                    state.errorValue = Double.NaN;
                    state.pointBlankRange = Double.NaN;
                    status.message = "MPBR計算中に撃ち上げ角度がπ/4を越えました。\n";
                    options.message = status.message;
                    return;
                }
                if (++index > 100) {
                    state.errorValue = Double.NaN;
                    state.pointBlankRange = Double.NaN;
                    status.message = "MPBR計算中に繰り返し計算回数100回を越えました。\n";
                    options.message = status.message;
                    return;
                }
                baseAngle = angleAdjust;
            }
            angleStep = baseAngle + oneMoaAngle;
        }
    }

    /**
     * Searches the vertical sight offset so the height sampled at distance equals startAngle, used
     * here as the target height, updating the horizontal offset through computeSightGeometry as it
     * goes. Each round tries the offset plus and minus a gain that starts at 1/12, moves to
     * whichever side improves the mismatch, and halves the gain when neither does. It returns true
     * and copies both offsets into source when the mismatch drops to 9e-6 or less, and false after
     * a failed solve or 100 rounds.
     */
    public final boolean solveSightOffset(double sightHeight,
                                          double distance,
                                          double startAngle,
                                          CalcResult source,
                                          CalcSettings options)
    {
        status.message = "";
        double gain = 0.08333333333333333;
        double sightOffset = sightHeight;
        double plusOffset = Double.MAX_VALUE;
        double minusOffset = Double.MAX_VALUE;
        int i = 0;
        boolean raiseActive = true;
        boolean lowerActive = true;
        CalcResult trial = new CalcResult(true);
        trial.copyFrom(source);
        trial.errorValue = 0.0;
        // maxRange is raised to at least the requested distance so the samples used for
        // interpolation reach it.
        trial.maxRange = Math.max(distance, trial.maxRange);
        // Without cant correction the trial runs with zero cant, which makes computeSightGeometry
        // pass the vertical offset through unchanged.
        if (!options.isCantZero) {
            trial.cantAngle = 0.0;
        }
        computeSightGeometry(sightOffset, trial, options);
        // This first solve passes lowOrder false, so solveTheta integrates with the
        // Runge-Kutta-Fehlberg stepper; the trials inside the loop pass true and use the two-stage
        // stepper.
        solveTheta(trial, options, false);
        if (Double.isNaN(trial.errorValue)) {
            StringBuilder builder = new StringBuilder();
            builder.append(status.message);
            builder.append("縦横照準オフセット計算で初期角度の1回目の計算に失敗しました。\n");
            status.message = builder.toString();
            options.message = status.message;
            return false;
        }
        integrateTrajectory(trial.maxRange * 1.1, clampCoefficient(source.zeroRange), false, false, true, false,
                false, false, trial, options);

        double horizontalOffset = Math.abs(
                interpolateQuadraticAt(indexForRange(distance), distance, distances, heights) - startAngle);

        for (; horizontalOffset > 9.0E-6 && i < 100; i++) {
            // After a move only the side that just improved is probed again; the other side keeps
            // its earlier mismatch, which still takes part in the comparison below.
            if (raiseActive) {
                computeSightGeometry(sightOffset + gain, trial, options);
                solveTheta(trial, options, true);
                if (Double.isNaN(trial.errorValue)) {
                    StringBuilder failBuilder = new StringBuilder();
                    failBuilder.append(status.message);
                    failBuilder.append("縦横照準オフセット計算で初期角度の計算(+)に失敗しました。\n");
                    status.message = failBuilder.toString();
                    options.message = status.message;
                    return false;
                }
                integrateTrajectory(trial.maxRange * 1.1, clampCoefficient(source.zeroRange), false, false, true,
                        false, false, false, trial, options);
                plusOffset = Math.abs(
                        interpolateQuadraticAt(indexForRange(distance), distance, distances, heights) - startAngle);
            }
            if (lowerActive) {
                computeSightGeometry(sightOffset - gain, trial, options);
                solveTheta(trial, options, true);
                if (Double.isNaN(trial.errorValue)) {
                    StringBuilder failBuilder = new StringBuilder();
                    failBuilder.append(status.message);
                    failBuilder.append("縦横照準オフセット計算で初期角度の計算(-)に失敗しました。\n");
                    status.message = failBuilder.toString();
                    options.message = status.message;
                    return false;
                }
                integrateTrajectory(trial.maxRange * 1.1, clampCoefficient(source.zeroRange), false, false, true,
                        false, false, false, trial, options);
                minusOffset = Math.abs(
                        interpolateQuadraticAt(indexForRange(distance), distance, distances, heights) - startAngle);
            }
            // Ties prefer the minus side, then the plus side; when the current mismatch is at
            // least as small as both, neither side moved, so the gain halves and both sides are
            // probed again.
            double minimumDelta = Math.min(minusOffset, Math.min(plusOffset, horizontalOffset));
            if (minusOffset == minimumDelta) {
                sightOffset -= gain;
                horizontalOffset = minusOffset;
                lowerActive = true;
                raiseActive = false;
            } else if (plusOffset == minimumDelta) {
                sightOffset += gain;
                horizontalOffset = plusOffset;
                raiseActive = true;
                lowerActive = false;
            } else {
                gain /= 2.0;
                lowerActive = true;
                raiseActive = true;
            }
        }
        if (i >= 100) {
            return false;
        }
        source.verticalOffset = trial.verticalOffset;
        source.horizontalOffset = trial.horizontalOffset;
        return true;
    }

    /**
     * Horizontal offset from zeroRange * offsetHorizontal2 / (secondImpactRange - zeroRange). With cant
     * correction, the offset pair is rotated by the cant angle. A second impact range equal to
     * zeroRange divides by zero.
     */
    private static void computeSightGeometry(double verticalOffset,
                                             CalcResult state,
                                             CalcSettings options)
    {
        double factor = state.zeroRange;
        double base = state.offsetHorizontal2;
        double numerator = factor * base;
        double denominator = state.secondImpactRange - state.zeroRange;
        double geometry = numerator / denominator;
        // With cant correction the geometry term gains sin(cant) times the full vertical offset
        // and the pair is rotated by the cant. Example: zeroRange 100, offsetHorizontal2 2 and
        // secondImpactRange 200 give a geometry of 2; at zero cant both branches then set a
        // horizontal offset of 2 and leave the vertical offset as passed.
        double tilted = geometry + Math.sin(state.cantAngle) * (state.sightHeight + verticalOffset);
        if (options.isCantZero) {
            double cosine = Math.cos(state.cantAngle);
            state.horizontalOffset = tilted * cosine;
            double verticalScale = Math.sin(state.cantAngle);
            state.verticalOffset = verticalOffset - tilted * verticalScale;
        } else {
            state.horizontalOffset = geometry;
            state.verticalOffset = verticalOffset;
        }
    }

    /**
     * Finds the aim angle for which the path is at height zero at zeroRange. Each trial integrates
     * to 1.1 times zeroRange with allowReverse set, so integration stops at zeroRange and stores
     * the interpolated height there in zeroHeight. The angle starts at 0 and moves by a step whose
     * sign is reversed and magnitude halved whenever the height and the step agree in sign. It
     * succeeds when the height is within 4.5e-6, and sets aimAngle NaN after an integration
     * failure, an angle beyond pi/4 or 100 trials.
     */
    public final void solveTheta(CalcResult state,
                                 CalcSettings options,
                                 boolean lowOrder)
    {
        // lowOrder false selects the coarse Runge-Kutta-Fehlberg stepper with the tighter 9e-6
        // tolerance; true selects the two-stage stepper.
        boolean flag = !lowOrder;
        double initial = 6.283185307179587E-3;
        int i = 0;
        double angleStep = 0.0;

        for (; ; ) {
            state.aimAngle = angleStep;
            integrateTrajectory(state.zeroRange * 1.1, clampCoefficient(state.zeroRange), flag, true, false,
                    false, false, false, state, options);
            if (Double.isNaN(state.errorValue)) {
                state.aimAngle = Double.NaN;
                status.message = "θの計算中に弾道計算でエラーが発生しました。\n";
                options.message = status.message;
                return;
            }
            double deltaV = state.zeroHeight;
            // A positive height means the path is above the sight line at zeroRange, so the step
            // must be negative; a negative height needs a positive step. The first trial at angle
            // 0 normally lands low and keeps the positive step.
            if (deltaV > 0.0 && initial > 0.0) {
                initial = -initial / 2.0;
            }
            if (deltaV < 0.0 && initial < 0.0) {
                initial = -initial / 2.0;
            }
            if (Math.abs(deltaV) < 4.5E-6) {
                return;
            }
            if (angleStep > Math.PI / 4.0) {
                state.errorValue = Double.NaN;
                state.aimAngle = Double.NaN;
                status.message = "θの計算中に銃身角度がπ/4を越えました。\n";
                options.message = status.message;
                return;
            }
            if (++i > 100) {
                state.errorValue = Double.NaN;
                state.aimAngle = Double.NaN;
                status.message = "θの計算中に繰り返し計算回数100回を越えました。\n";
                options.message = status.message;
                return;
            }
            angleStep += initial;
        }
    }

    /**
     * Example: crosswind 10, muzzle velocity 3000, distance 300 and time 0.12 give 10 * (0.12 -
     * 0.1) = 0.2.
     */
    private static double interpolateAt(double crossWind,
                                        double muzzleVelocity,
                                        double distance,
                                        double time)
    {
        // lag time multiplied by the crosswind
        return crossWind * (time - distance / muzzleVelocity);
    }

    /**
     * Publishes the current run to the static tables and rebuilds the five *ByDistance
     * interpolators over them, ending at indexForRange of source.maxRange. Slots after index 0
     * whose distance is zero, which integration left unfilled after clearing the distances, get
     * zero in every table.
     */
    public final void initializeTables(CalcSettings options,
                                       CalcResult source)
    {
        maxDistance = source.maxRange;
        defaultState.copyFrom(source);
        defaultSettings.copyFrom(options);
        int index = 0;
        while (index < MAX_POINTS) {
            distanceTable[index] = distances[index];
            if (index > 0 && distanceTable[index] == 0.0) {
                velocityTable[index] = 0.0;
                heightTable[index] = 0.0;
                timeTable[index] = 0.0;
                angleTable[index] = 0.0;
                driftTable[index] = 0.0;
            } else {
                velocityTable[index] = velocities[index];
                heightTable[index] = heights[index];
                timeTable[index] = times[index];
                angleTable[index] = angles[index];
                driftTable[index] = drifts[index];
            }
            index++;
        }
        int endIndex = indexForRange(maxDistance);
        heightByDistance = new TrajectoryInterpolator(this, endIndex, distanceTable, heightTable);
        endIndex = indexForRange(maxDistance);
        velocityByDistance = new TrajectoryInterpolator(this, endIndex, distanceTable, velocityTable);
        endIndex = indexForRange(maxDistance);
        timeByDistance = new TrajectoryInterpolator(this, endIndex, distanceTable, timeTable);
        endIndex = indexForRange(maxDistance);
        angleByDistance = new TrajectoryInterpolator(this, endIndex, distanceTable, angleTable);
        endIndex = indexForRange(maxDistance);
        driftByDistance = new TrajectoryInterpolator(this, endIndex, distanceTable, driftTable);
    }

    /**
     * Evaluates the per-run interpolators once at the given distance and writes that single point
     * into every filled row of the static tables, zeroing the value columns of rows whose run
     * distance is zero. It does not rebuild the *ByDistance interpolators, so ones already built
     * keep their end index.
     */
    public final void updateTables(double distance,
                                   CalcResult state)
    {
        maxDistance = state.maxRange;
        defaultState.copyFrom(state);
        double velocity = velocityAt(distance);
        double distanceValue = distance;
        double height = heightAt(distance);
        double angle = angleAt(distance);
        double time = timeAt(distance);
        double drift = driftAt(distance);

        int index = 0;
        while (index < MAX_POINTS) {
            if (index > 0) {
                if (distances[index] == 0.0) {
                    velocityTable[index] = 0.0;
                    heightTable[index] = 0.0;
                    timeTable[index] = 0.0;
                    angleTable[index] = 0.0;
                    driftTable[index] = 0.0;
                    index++;
                    continue;
                }
            }
            distanceTable[index] = distanceValue;
            velocityTable[index] = velocity;
            heightTable[index] = height;
            timeTable[index] = time;
            angleTable[index] = angle;
            driftTable[index] = drift;
            index++;
        }
    }

    // Integrates the trajectory with an adaptive step size; targetRange is the maximum range
    // and limitRange the initial step. coarse selects the Runge-Kutta-Fehlberg stepper.
    public final void integrateTrajectory(double targetRange,
                                          double limitRange,
                                          boolean coarse,
                                          boolean allowReverse,
                                          boolean setLimit,
                                          boolean fullRange,
                                          boolean highAccuracy,
                                          boolean captureFinals,
                                          CalcResult state,
                                          CalcSettings options)
    {
        // Only runs with setLimit record their range limit and clear the distance samples below,
        // so the sample arrays and rangeLimit stay in step.
        if (setLimit) {
            rangeLimit = targetRange;
        }
        // Sliding windows of the last three accepted (distance, height) points; the quadratic
        // helpers fit them for zero crossings, apex and point-blank ranges.
        double[] rangeBuffer = {0.0, 0.0, 0.0};
        double[] dropBuffer = {0.0, 0.0, 0.0};
        double step = limitRange;
        double distance = 0.0;
        double deltaX = 0.0;
        double deltaY = 0.0;
        double outcome = 0.0;
        double closestHeight = Double.POSITIVE_INFINITY;
        // The coarse stepper is held to 9e-6 and the two-stage stepper to 0.0009; the error
        // compared is a velocity difference per step.
        double tolerance = 9.0E-6;
        if (!coarse) {
            tolerance = 0.0009;
        }
        double zeroDistance = -1.0;
        long iterations = 0L;
        // Resets the drag table cursor to the top of the selected drag model's table so the first
        // lookup walks down from there.
        tableIndex = tableSize(state.dragModel);
        // fullRange runs reset these to -1 so a missing near point-blank range or apex can be told
        // apart; the zero-range fallback at the end requires apexRange above zero.
        if (fullRange) {
            state.nearPointBlankRange = -1.0;
            state.apexRange = -1.0;
        }
        state.computedPointBlankRange = 0.0;
        monitor.advanceProgress(1);
        if (monitor.isAborted()) {
            state.errorValue = Double.NaN;
            status.message = "強制終了のため、計算を中止します。\n";
            options.message = status.message;
            return;
        }
        double headWind;
        double crossWind;
        double gravityY;
        double gravityX;
        // Wind and slope only act when neither allowReverse nor fullRange is set, so solveTheta
        // and solveMPBR integrate in still air on level ground. Gravity is split by the slope plus
        // elevation angle: with both zero it all falls on the vertical axis, -32.174.
        if (!allowReverse && !fullRange) {
            headWind = Math.cos(state.windAngle) * state.windSpeed;
            crossWind = Math.sin(state.windAngle) * state.windSpeed;
            gravityY = -32.174 * Math.cos(state.slopeAngle + elevationAngle(allowReverse || fullRange, state, options));
            gravityX = -32.174 * Math.sin(state.slopeAngle + elevationAngle(allowReverse || fullRange, state, options));
        } else {
            headWind = 0.0;
            crossWind = 0.0;
            gravityY = -32.174 * Math.cos(elevationAngle(allowReverse || fullRange, state, options));
            gravityX = -32.174 * Math.sin(elevationAngle(allowReverse || fullRange, state, options));
        }
        double launchVelocity = state.muzzleVelocity * Math.cos(elevationAngle(allowReverse || fullRange, state, options));
        double velocityY = state.muzzleVelocity * Math.sin(elevationAngle(allowReverse || fullRange, state, options));
        double velocityX = launchVelocity * Math.cos(launchAngle(allowReverse || fullRange, state, options));
        // Integration starts at minus the sight offset, so height is measured from the sight line;
        // all three buffer slots get this value so the first fits have valid points.
        double height = -heightOffset(allowReverse, state, options);
        dropBuffer[0] = height;
        dropBuffer[1] = height;
        dropBuffer[2] = height;

        double metersScale;
        // Feet per output unit: 3 per yard, 3.2808 per meter. Sample i is taken at the first
        // accepted step with distance / metersScale at least i, so sample 100 in yards is the
        // first step reaching 300 feet.
        if (units.equalsIgnoreCase("yard")) {
            metersScale = 3.0;
        } else {
            metersScale = 3.280839895013123;
        }

        if (setLimit) {
            for (int i = 0; i < MAX_POINTS; i++) {
                distances[i] = 0.0;
            }
        }

        int sampleIndex = 0;
        double nextVx = 0.0;
        double nextVy = 0.0;
        double elapsed = 0.0;

        while (true) {
            double previousDeltaY = deltaY;
            double previousVx = velocityX;
            double previousVy = velocityY;
            double speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            double dt;
            double error;
            // Two-stage step: dt turns the step length into time at the current speed, an Euler
            // predictor gives the midpoint for a second drag evaluation, and the position advances
            // by the trapezoid of old and new velocity. The error is the velocity difference
            // between predictor and corrector.
            if (!coarse) {
                dt = step / speed;
                double drag = stepLength(distance, height, speed, headWind, setLimit, state,
                        options.useIcaoStandard);
                double midVx = velocityX + dt * (-(velocityX / speed) * drag + gravityX);
                double midVy = velocityY + dt * (-(velocityY / speed) * drag + gravityY);
                double midDrag = stepLength(distance + dt * 0.5 * midVx, height + dt * 0.5 * midVy,
                        Math.sqrt(midVx * midVx + midVy * midVy), headWind, setLimit, state,
                        options.useIcaoStandard);
                velocityX += dt * (-(velocityX / speed) * midDrag + gravityX);
                velocityY += dt * (-(velocityY / speed) * midDrag + gravityY);
                deltaX = dt * (velocityX + previousVx) / 2.0;
                deltaY = dt * (velocityY + previousVy) / 2.0;
                error = Math.sqrt((velocityX - midVx) * (velocityX - midVx) + (velocityY - midVy) * (velocityY - midVy));
            } else {
                // Six-stage step: each stage evaluates drag at a trial position and a blended
                // speed, then nextVx and nextVy combine the stages with one set of weights and
                // lowVx and lowVy with another; the error is the norm of their difference.
                dt = step / speed;
                double drag1 = stepLength(distance, height, speed, headWind, setLimit, state,
                        options.useIcaoStandard);
                double k1x = velocityX + dt * (-(velocityX / speed) * drag1 + gravityX);
                double k1y = velocityY + dt * (-(velocityY / speed) * drag1 + gravityY);
                double speed1 = Math.sqrt(k1x * k1x + k1y * k1y);
                double drag2 = stepLength(distance + dt * 0.25 * k1x, height + dt * 0.25 * k1y,
                        (speed * 3.0 + speed1) / 4.0, headWind, setLimit, state, options.useIcaoStandard);
                double k2x = velocityX + dt * (-(k1x / speed1) * drag2 + gravityX);
                double k2y = velocityY + dt * (-(k1y / speed1) * drag2 + gravityY);
                double speed2 = Math.sqrt(k2x * k2x + k2y * k2y);
                double drag3 = stepLength(distance + dt * (k1x * 0.09375 + k2x * 0.28125),
                        height + dt * (k1y * 0.09375 + k2y * 0.28125),
                        (speed * 5.0 + speed2 * 3.0) / 8.0, headWind, setLimit, state, options.useIcaoStandard);
                double k3x = velocityX + dt * (-(k2x / speed2) * drag3 + gravityX);
                double k3y = velocityY + dt * (-(k2y / speed2) * drag3 + gravityY);
                double speed3 = Math.sqrt(k3x * k3x + k3y * k3y);
                double drag4 = stepLength(
                        distance + dt * (k1x * 0.8793809740555303 - k2x * 3.277196176604461 + k3x * 3.3208921256258535),
                        height + dt * (k1y * 0.8793809740555303 - k2y * 3.277196176604461 + k3y * 3.3208921256258535),
                        (speed + speed3 * 12.0) / 13.0, headWind, setLimit, state, options.useIcaoStandard);
                double k4x = velocityX + dt * (-(k3x / speed3) * drag4 + gravityX);
                double k4y = velocityY + dt * (-(k3y / speed3) * drag4 + gravityY);
                double speed4 = Math.sqrt(k4x * k4x + k4y * k4y);
                double drag5 = stepLength(distance + dt
                        * (k1x * 2.0324074074074074 - k2x * 8.0 + k3x * 7.173489278752436 - k4x * 0.20589668615984405),
                        height + dt
                        * (k1y * 2.0324074074074074 - k2y * 8.0 + k3y * 7.173489278752436 - k4y * 0.20589668615984405),
                        speed4, headWind, setLimit, state, options.useIcaoStandard);
                double k5x = velocityX + dt * (-(k4x / speed4) * drag5 + gravityX);
                double k5y = velocityY + dt * (-(k4y / speed4) * drag5 + gravityY);
                double speed5 = Math.sqrt(k5x * k5x + k5y * k5y);
                double drag6 = stepLength(distance + dt * (k1x * -0.2962962962962963 + k2x * 2.0
                        - k3x * 1.3816764132553607 + k4x * 0.4529727095516569 - k5x * 0.275),
                        height + dt * (k1y * -0.2962962962962963 + k2y * 2.0 - k3y * 1.3816764132553607
                        + k4y * 0.4529727095516569 - k5y * 0.275),
                        (speed + speed5) / 2.0, headWind, setLimit, state, options.useIcaoStandard);
                double k6x = velocityX + dt * (-(k5x / speed5) * drag6 + gravityX);
                double k6y = velocityY + dt * (-(k5y / speed5) * drag6 + gravityY);
                nextVx = k1x * 0.11851851851851852 + k3x * 0.5189863547758284 + k4x * 0.5061314903420167 - k5x * 0.18
                        + k6x * 0.03636363636363636;
                nextVy = k1y * 0.11851851851851852 + k3y * 0.5189863547758284 + k4y * 0.5061314903420167 - k5y * 0.18
                        + k6y * 0.03636363636363636;
                double lowVx = k1x * 0.11574074074074074 + k3x * 0.5489278752436647 + k4x * 0.5353313840155945
                        - k5x * 0.2;
                double lowVy = k1y * 0.11574074074074074 + k3y * 0.5489278752436647 + k4y * 0.5353313840155945
                        - k5y * 0.2;
                error = Math.sqrt((nextVx - lowVx) * (nextVx - lowVx) + (nextVy - lowVy) * (nextVy - lowVy));
            }
            // A rejected step halves the step length and restores the velocities; elapsed is
            // reduced by dt here because it is increased by dt unconditionally at the end of the
            // loop, so the rejected step adds no time.
            if (error > tolerance) {
                // reject the step and retry with half the step length
                step /= 2.0;
                // Both steppers give up below a step length of 0.01 and report the step that was
                // reached in the message.
                if (coarse && step < 0.01 || !coarse && step < 0.01) {
                    outcome = Double.NaN;
                    status.message = new StringBuilder("弾道計算途中で積分計算が不安定になりました。( h = ")
                            .append(String.format("%.2f", Double.valueOf(step))).append(" feet) RK5 ").append(coarse)
                            .append(" \n").toString();
                    break;
                }
                elapsed -= dt;
                velocityX = previousVx;
                velocityY = previousVy;
            } else {
                // The coarse stepper commits its velocities only now and moves by dt times the new
                // velocity; the two-stage stepper already updated velocity and deltas above.
                if (coarse) {
                    velocityX = nextVx;
                    velocityY = nextVy;
                    deltaX = dt * velocityX;
                    deltaY = dt * velocityY;
                }
                // Fourth root of dt * tolerance / (2 * error). Example: dt 0.001, tolerance 9e-6
                // and error 1e-9 give the fourth root of 4.5, about 1.456, so a coarse step grows
                // by that factor. Below 0.1 the step halves with a floor of 0.01, above 1.5 it
                // doubles with a cap of 1.0, and between those the two-stage stepper keeps its
                // step.
                double scale = Math.sqrt(Math.sqrt(dt * tolerance / (error * 2.0)));
                if (scale < 0.1) {
                    step /= 2.0;
                    if (coarse) {
                        if (step < 0.01) {
                            step = 0.01;
                        }
                    } else if (step < 0.01) {
                        step = 0.01;
                    }
                } else if (scale > 1.5) {
                    if ((step *= 2.0) > 1.0) {
                        step = 1.0;
                    }
                } else if (coarse) {
                    if ((step *= scale) > 1.0) {
                        step = 1.0;
                    }
                    if (step < 0.01) {
                        step = 0.01;
                    }
                }
                if (setLimit && distance / metersScale >= sampleIndex) {
                    // Among samples taken while the path is still rising, the one closest to the
                    // sight line is recorded as zeroCrossing.
                    if (deltaY > 0.0 && closestHeight > Math.abs(height)) {
                        closestHeight = Math.abs(height);
                        state.zeroCrossing = distance;
                    }
                    distances[sampleIndex] = distance;
                    heights[sampleIndex] = height;
                    velocities[sampleIndex] = speed;
                    times[sampleIndex] = elapsed + dt;
                    drifts[sampleIndex] = interpolateAt(crossWind, state.muzzleVelocity, distance, elapsed + dt);
                    // Stores the direction of the last step as the atan of deltaY over deltaX,
                    // which lies between -pi/2 and pi/2.
                    angles[sampleIndex] = Math.atan(deltaY / deltaX);
                    // Reaching 3999 samples stops the run with an error, leaving the final slot of
                    // the arrays untouched.
                    if (++sampleIndex >= 3999) {
                        outcome = Double.NaN;
                        status.message = new StringBuilder("弾道計算途中で最大計算距離を超えました。(")
                                .append(String.format("%.2f", Double.valueOf(distance * 0.3048))).append("m)\n")
                                .toString();
                        break;
                    }
                }
                // When descending with the middle buffered height above zero and the newest below,
                // the path has just crossed downward between those points, and the crossing is
                // solved from the three-point fit; an imaginary root ends the run with NaN.
                if ((highAccuracy || fullRange) && deltaY <= 0.0 && dropBuffer[1] > 0.0 && dropBuffer[2] < 0.0
                        && Double.isNaN(zeroDistance = solveQuadraticRoot(distance, rangeBuffer, dropBuffer))) {
                    state.zeroRange = Double.NaN;
                    outcome = Double.NaN;
                    status.message = "ゼロ距離合わせ込み計算またはMPBR計算で虚数エラーが発生しました。\n";
                    break;
                }
                // Point-blank checks start once the buffers hold three real points. With a
                // pbrWidth of 8, vitalLow is -4: the near range is solved while rising through -4
                // (only when the sight height exceeds 4), the far range when falling below -4.
                if (fullRange && rangeBuffer[1] != 0.0 && rangeBuffer[2] != 0.0) {
                    double vitalLow = -state.pbrWidth / 2.0;
                    if (state.sightHeight > state.pbrWidth / 2.0 && deltaY > 0.0 && height > vitalLow - deltaY
                            && height < vitalLow + deltaY) {
                        state.nearPointBlankRange = solveQuadraticFar(distance, vitalLow, rangeBuffer, dropBuffer);
                    }
                    // Climbing past 1.1 times the target apex stops the run early, and the height
                    // reached stands in as apexHeight, which tells solveMPBR it has overshot.
                    if (deltaY > 0.0 && height > 1.1 * (state.mpbrHeight + state.pbrWidth)) {
                        state.apexHeight = height;
                        break;
                    }
                    // When the vertical step turns from up to down, the apex is the vertex of a
                    // parabola through the two buffered points and the next predicted point; an
                    // apex missing the target by 9e-6 or more stops the run so solveMPBR can
                    // re-aim.
                    if (previousDeltaY > 0.0 && deltaY < 0.0) {
                        double[] apexX = {rangeBuffer[1], rangeBuffer[2], distance + deltaX};
                        double[] apexY = {dropBuffer[1], dropBuffer[2], height + deltaY};
                        state.apexHeight = quadraticVertex(apexX, apexY);
                        state.apexRange = quadraticVertexX(apexX, apexY);
                        if (Math.abs(state.apexHeight - (state.mpbrHeight + state.pbrWidth)) >= 9.0E-6) {
                            break;
                        }
                    }
                    if (deltaY < 0.0 && height < -state.pbrWidth / 2.0) {
                        state.computedPointBlankRange = solveQuadraticNear(distance, -state.pbrWidth / 2.0, rangeBuffer, dropBuffer);
                        if (Double.isNaN(state.computedPointBlankRange)) {
                            outcome = Double.NaN;
                            status.message = "MPBR計算で虚数エラーが発生しました。\n";
                        }
                        break;
                    }
                }
                // With allowReverse the run ends as soon as it passes zeroRange, storing the
                // height there from the three-point fit for solveTheta.
                if (allowReverse && distance >= state.zeroRange) {
                    state.zeroHeight = interpolateQuadratic(state.zeroRange, rangeBuffer, dropBuffer);
                    outcome = 0.0;
                    break;
                }
                // A vertical speed more than three times the horizontal one is treated as a
                // failure rather than integrated further.
                if (Math.abs(velocityY) > Math.abs(velocityX * 3.0)) {
                    outcome = Double.NaN;
                    status.message = new StringBuilder("弾道計算途中で降下速度が水平方向速度に比べて大きくなりすぎました。(")
                            .append(String.format("%.2f", Double.valueOf(distance * 0.3048))).append("m)\n")
                            .toString();
                    break;
                }
                // Past the target range the run stops, except in highAccuracy mode while no zero
                // crossing has been found; then, without captureFinals, a NaN outcome is set, and
                // integration goes on until the last two heights are negative and falling or
                // distance exceeds 9000.
                if (distance > targetRange) {
                    outcome = 0.0;
                    if (!highAccuracy || !(zeroDistance <= 0.0)) {
                        break;
                    }
                    if (!captureFinals) {
                        outcome = Double.NaN;
                        status.message = new StringBuilder("弾道計算途中でゼロ距離が計算上限距離をこえました。(")
                                .append(String.format("%.2f", Double.valueOf(distance * 0.3048))).append("m)\n")
                                .toString();
                    }
                    if (dropBuffer[1] < 0.0 && dropBuffer[2] < 0.0 && dropBuffer[1] > dropBuffer[2]
                            || distance > 9000.0) {
                        break;
                    }
                }
                if (iterations++ > 10000000L) {
                    outcome = Double.NaN;
                    status.message = new StringBuilder("弾道計算途中で計算回数が1千万回を越えました。(")
                            .append(String.format("%.2f", Double.valueOf(distance * 0.3048))).append("m)\n")
                            .toString();
                    break;
                }
                // The position advances only after all checks, so samples and fits above use the
                // point before this step; the buffers then shift left and take the new point.
                distance += deltaX;
                height += deltaY;
                rangeBuffer[0] = rangeBuffer[1];
                rangeBuffer[1] = rangeBuffer[2];
                rangeBuffer[2] = distance;
                dropBuffer[0] = dropBuffer[1];
                dropBuffer[1] = dropBuffer[2];
                dropBuffer[2] = height;
                if (Double.isNaN(distance) || Double.isNaN(height)) {
                    outcome = Double.NaN;
                    status.message = new StringBuilder("弾道計算途中で計算値が不定になりました。(")
                            .append(String.format("%.2f", Double.valueOf(distance * 0.3048))).append("m)\n")
                            .toString();
                    break;
                }
            }
            elapsed += dt;
        }
        // These modes report the solved crossing as the zero range, -1 when none was found.
        if (highAccuracy || fullRange) {
            state.zeroRange = zeroDistance;
        }
        // A fullRange run without a crossing falls back to the apex range for the zero range.
        if (fullRange && zeroDistance <= 0.0 && state.apexRange > 0.0) {
            state.zeroRange = state.apexRange;
        }
        // The static sample count is overwritten even by runs without setLimit, which then report
        // zero samples although the arrays still hold an earlier run.
        pointCount = sampleIndex;
        state.errorValue = outcome;
        baseState.errorValue = outcome;
        options.message = status.message;
    }

    /**
     * Returns the drag deceleration at a point for the current speed plus the fourth argument,
     * which the integrator passes as headwind. The altitude used is state.altitude plus height,
     * with sin(slope) times distance added when there is a slope and trackWind is set. The ICAO
     * branch scales by the temperature model's sound-speed value and scaled coefficient; the other
     * by altitudeCorrection and effectiveBc at that height offset.
     */
    private double stepLength(double distance,
                              double height,
                              double speed,
                              double gravity,
                              boolean trackWind,
                              CalcResult state,
                              boolean adjustForDensity)
    {
        double duration;
        if (!(state.slopeAngle != 0.0) || !trackWind) {
            if (adjustForDensity) {
                double factor = temperatureModel.evalSoundSpeed(state.altitude + height);
                double intermediate = (speed + gravity) / factor;
                double scaledBc = temperatureModel.evalScaled(state.ballisticCoefficient,
                        state.altitude + height);
                double abosluteAcceleration = interpolateDragTable(intermediate, scaledBc, state.dragModel);
                duration = abosluteAcceleration * factor;
            } else {
                double correction = altitudeCorrection(state.altitude + height);
                double quotient = (speed + gravity) / correction;
                double drag = effectiveBc(state, height);
                double coefficients = interpolateDragTable(quotient, drag, state.dragModel);
                duration = coefficients * correction;
            }
        } else {
            double lateral = Math.sin(state.slopeAngle) * distance + height;
            if (adjustForDensity) {
                double factor = temperatureModel.evalSoundSpeed(state.altitude + lateral);
                double intermediate = (speed + gravity) / factor;
                double scaledBc = temperatureModel.evalScaled(state.ballisticCoefficient,
                        state.altitude + lateral);
                double abosluteAcceleration = interpolateDragTable(intermediate, scaledBc, state.dragModel);
                duration = abosluteAcceleration * factor;
            } else {
                double correction = altitudeCorrection(state.altitude + lateral);
                double quotient = (speed + gravity) / correction;
                double drag = effectiveBc(state, lateral);
                double coefficients = interpolateDragTable(quotient, drag, state.dragModel);
                duration = coefficients * correction;
            }
        }
        return duration;
    }

    /**
     * Derives per-interval values from sampled speeds: for each pair of points it takes the mean
     * speed, the time to cover the interval and the deceleration, integrates vertical speed with
     * gravity to track height, and fills row 0 with the mean speed over 1120.27 and row 1 with a
     * drag value scaled by effectiveBc at that height. The inputs need pointCount + 1 entries.
     * Example: speeds 3000 and 2900 over 300 units give a mean of 2950, time 0.1017 and
     * deceleration about 983.3.
     */
    public final double[][] computeTrajectoryTable(int pointCount,
                                                   double[] xPoints,
                                                   double[] yPoints,
                                                   double[] yVelocities,
                                                   CalcResult state)
    {
        double[] yPrimeArray = new double[pointCount + 1];
        double[] mArray = new double[pointCount + 1];
        double verticalVelocity = 0.0;
        double height = 0.0;

        for (int index = 0; index < pointCount; index++) {
            double averageSpeed = (yPoints[index + 1] + yPoints[index]) / 2.0;
            double dt = (xPoints[index + 1] - xPoints[index]) / averageSpeed;
            Math.sqrt(averageSpeed * averageSpeed - verticalVelocity * verticalVelocity);
            double deceleration = (yPoints[index] - yPoints[index + 1]) / dt;
            double previousVertical = verticalVelocity;
            verticalVelocity = verticalVelocity + dt * (-(verticalVelocity / averageSpeed) * deceleration)
                    + dt * -32.174;
            double rise = dt * (verticalVelocity + previousVertical) / 2.0;
            // When both heights at an interval's ends are given and nonzero, the given value
            // replaces the integrated height; otherwise the integrated rise is added.
            if (yVelocities[index] != 0.0 && yVelocities[index + 1] != 0.0) {
                height = yVelocities[index];
            } else {
                height += rise;
            }
            yPrimeArray[index] = averageSpeed;
            mArray[index] = deceleration * effectiveBc(state, height) / yPrimeArray[index] / yPrimeArray[index]
                    / 0.229663473881842 * 1120.27;
            yPrimeArray[index] /= 1120.27;
        }

        // Both rows have pointCount + 1 slots, and the last one of each stays zero because the
        // loop fills one value per interval.
        double[][] result = new double[2][pointCount + 1];
        System.arraycopy(yPrimeArray, 0, result[0], 0, pointCount + 1);
        System.arraycopy(mArray, 0, result[1], 0, pointCount + 1);
        return result;
    }

    /**
     * Product of the pairwise differences of three sample positions, the shared denominator of the
     * quadratic coefficients; it is zero when any two positions coincide, which makes the
     * coefficients infinite or NaN.
     */
    private static double quadraticTerm(int index,
                                        double[] samples)
    {
        double left = samples[index];
        double center = samples[index + 1];
        double right = samples[index + 2];
        return -(left - center) * (center - right) * (right - left);
    }

    /**
     * The three coefficient helpers give a, b and c of the parabola through three points by
     * Cramer's rule over the same denominator. Example: points (-1, 1), (0, 0) and (1, 1) give a =
     * 1, b = 0, c = 0.
     */
    public final double quadraticCoefficientA(int i,
                                              double[] xSamples,
                                              double[] ySamples)
    {
        double left = xSamples[0];
        double center = xSamples[1];
        double right = xSamples[2];
        double lowerLeft = ySamples[0];
        double lowerCenter = ySamples[1];
        double lowerRight = ySamples[2];
        return (lowerLeft * center + lowerCenter * right + lowerRight * left - center * lowerRight
                - right * lowerLeft - left * lowerCenter) / quadraticTerm(0, xSamples);
    }

    public final double quadraticCoefficientB(int i,
                                              double[] xSamples,
                                              double[] ySamples)
    {
        double left = xSamples[0];
        double center = xSamples[1];
        double right = xSamples[2];
        double lowerLeft = ySamples[0];
        double lowerCenter = ySamples[1];
        double lowerRight = ySamples[2];
        return (left * left * lowerCenter + center * center * lowerRight + right * right * lowerLeft
                - lowerLeft * (center * center) - lowerCenter * (right * right) - lowerRight * (left * left))
                / quadraticTerm(0, xSamples);
    }

    public final double quadraticCoefficientC(int i,
                                              double[] xSamples,
                                              double[] ySamples)
    {
        double left = xSamples[0];
        double center = xSamples[1];
        double right = xSamples[2];
        double lowerLeft = ySamples[0];
        double lowerCenter = ySamples[1];
        double lowerRight = ySamples[2];
        return (left * left * center * lowerRight + center * center * right * lowerLeft
                + right * right * left * lowerCenter - lowerLeft * center * (right * right)
                - lowerCenter * right * (left * left) - lowerRight * left * (center * center))
                / quadraticTerm(0, xSamples);
    }

    /**
     * Shifts three values so the middle becomes zero and returns the shift, keeping the fitted
     * coefficients small. Example: [300, 303, 306] becomes [-3, 0, 3] and returns 303.
     */
    static double normalizeQuadratic(double[] set)
    {
        double amount = set[1];
        set[0] -= amount;
        set[1] = 0.0;
        set[2] -= amount;
        return amount;
    }

    /**
     * Fits the parabola to shifted copies of the three samples and evaluates it at x, shifting
     * back by both origins. Example: x 300, 303, 306 with y 1, 0, 1 give a = 1/9 and return 0 at
     * 303.
     */
    private double interpolateQuadratic(double x,
                                        double[] xSamples,
                                        double[] ySamples)
    {
        double[] xWork = {xSamples[0], xSamples[1], xSamples[2]};
        double[] yWork = {ySamples[0], ySamples[1], ySamples[2]};
        double baseX = normalizeQuadratic(xWork);
        double baseY = normalizeQuadratic(yWork);
        double a = quadraticCoefficientA(0, xWork, yWork);
        double b = quadraticCoefficientB(0, xWork, yWork);
        double c = quadraticCoefficientC(0, xWork, yWork);
        double delta = x - baseX;
        double weight = a * delta * delta;
        weight = weight + b * delta + c + baseY;
        return weight;
    }

    /**
     * Fits three consecutive samples starting one below the target index, clamped to the last
     * run's filled range, so querying index 100 uses samples 99, 100 and 101.
     */
    private double interpolateQuadraticAt(int target,
                                          double x,
                                          double[] xSamples,
                                          double[] ySamples)
    {
        int index = target - 1;
        if (index < 0) {
            index = 0;
        }
        int highBound = pointCount - 2;
        if (index > highBound) {
            index = highBound;
        }
        double[] xWork = {xSamples[index], xSamples[index + 1], xSamples[index + 2]};
        double[] yWork = {ySamples[index], ySamples[index + 1], ySamples[index + 2]};
        double originX = normalizeQuadratic(xWork);
        double originY = normalizeQuadratic(yWork);
        double a = quadraticCoefficientA(0, xWork, yWork);
        double b = quadraticCoefficientB(0, xWork, yWork);
        double c = quadraticCoefficientC(0, xWork, yWork);
        double delta = x - originX;
        double weight = a * delta * delta;
        weight = weight + b * delta + c + originY;
        return weight;
    }

    /**
     * Passes the negated middle height as the level, so solveQuadraticNear looks for the point
     * where the fitted height equals minus the middle sample's height.
     */
    private double solveQuadraticRoot(double value,
                                      double[] xSamples,
                                      double[] ySamples)
    {
        double adjust = -ySamples[1];
        return solveQuadraticNear(value, adjust, xSamples, ySamples);
    }

    /**
     * Solves where the fitted parabola reaches the level adjust. A negative discriminant gives
     * NaN. With two roots the comparison uses signed differences from value, so the larger root is
     * returned; a straight line gives the line root unless it lies below value, and a flat nonzero
     * curve returns c.
     */
    private double solveQuadraticNear(double value,
                                      double adjust,
                                      double[] xSamples,
                                      double[] ySamples)
    {
        double[] xWork = {xSamples[0], xSamples[1], xSamples[2]};
        double[] yWork = {ySamples[0], ySamples[1], ySamples[2]};
        double originX = normalizeQuadratic(xWork);
        double originY = normalizeQuadratic(yWork);
        double a = quadraticCoefficientA(0, xWork, yWork);
        double b = quadraticCoefficientB(0, xWork, yWork);
        double c = quadraticCoefficientC(0, xWork, yWork);
        double target = adjust - originY;
        double discriminant = b * b - a * (c - target) * 4.0;
        if (discriminant < 0.0) {
            return Double.NaN;
        }
        double first = value - originX;
        double second;
        if (a != 0.0) {
            first = (-b + Math.sqrt(discriminant)) / (a * 2.0);
            second = (-b - Math.sqrt(discriminant)) / (a * 2.0);
        } else if (b != 0.0) {
            second = (target - c) / b;
        } else {
            if (c == 0.0) {
                return Double.NaN;
            }
            second = c;
        }
        double distanceFirst = value - originX - first;
        double distanceSecond = value - originX - second;
        if (distanceSecond > distanceFirst) {
            return first + originX;
        }
        return second + originX;
    }

    /**
     * Same root finding as solveQuadraticNear, but compares absolute differences, so the root
     * closer to value is returned and ties go to the second root. Example: roots at 2 and 10 with
     * value 3 return 2.
     */
    private double solveQuadraticFar(double value,
                                     double adjust,
                                     double[] xSamples,
                                     double[] ySamples)
    {
        double[] xWork = {xSamples[0], xSamples[1], xSamples[2]};
        double[] yWork = {ySamples[0], ySamples[1], ySamples[2]};
        double originX = normalizeQuadratic(xWork);
        double originY = normalizeQuadratic(yWork);
        double a = quadraticCoefficientA(0, xWork, yWork);
        double b = quadraticCoefficientB(0, xWork, yWork);
        double c = quadraticCoefficientC(0, xWork, yWork);
        double target = adjust - originY;
        double discriminant = b * b - a * (c - target) * 4.0;
        if (discriminant < 0.0) {
            return Double.NaN;
        }
        double first = value - originX;
        double second;
        if (a != 0.0) {
            first = (-b + Math.sqrt(discriminant)) / (a * 2.0);
            second = (-b - Math.sqrt(discriminant)) / (a * 2.0);
        } else if (b != 0.0) {
            second = (target - c) / b;
        } else {
            if (c == 0.0) {
                return Double.NaN;
            }
            second = c;
        }
        double distanceFirst = value - originX - first;
        double distanceSecond = value - originX - second;
        if (distanceFirst < 0.0) {
            distanceFirst = -distanceFirst;
        }
        if (distanceSecond < 0.0) {
            distanceSecond = -distanceSecond;
        }
        if (!(distanceSecond > distanceFirst)) {
            return second + originX;
        }
        return first + originX;
    }

    /**
     * x of the vertex, -b / 2a shifted back; a straight-line fit returns the newest sample
     * position.
     */
    private double quadraticVertexX(double[] xSamples,
                                    double[] ySamples)
    {
        double[] xWork = {xSamples[0], xSamples[1], xSamples[2]};
        double[] yWork = {ySamples[0], ySamples[1], ySamples[2]};
        double originX = normalizeQuadratic(xWork);
        normalizeQuadratic(yWork);
        double a = quadraticCoefficientA(0, xWork, yWork);
        double b = quadraticCoefficientB(0, xWork, yWork);
        if (a == 0.0) {
            return xSamples[2];
        }
        return -b / (a * 2.0) + originX;
    }

    /**
     * Height of the vertex, c - b^2 / 4a shifted back. Example: a = 1, b = -2, c = 3 give 2; a
     * straight-line fit returns the newest height.
     */
    private double quadraticVertex(double[] xSamples,
                                   double[] ySamples)
    {
        double[] xWork = {xSamples[0], xSamples[1], xSamples[2]};
        double[] yWork = {ySamples[0], ySamples[1], ySamples[2]};
        normalizeQuadratic(xWork);
        double originY = normalizeQuadratic(yWork);
        double a = quadraticCoefficientA(0, xWork, yWork);
        double b = quadraticCoefficientB(0, xWork, yWork);
        double c = quadraticCoefficientC(0, xWork, yWork);
        if (a == 0.0) {
            return ySamples[2];
        }
        return (-(b * b) + a * 4.0 * c) / (a * 4.0) + originY;
    }

    /**
     * The five per-run queries build their interpolator over the instance arrays on first use,
     * ending at indexForRange(rangeLimit).
     */
    public final double velocityAt(double distance)
    {
        if (velocityInterpolator == null) {
            velocityInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, velocities);
        }
        return velocityInterpolator.evaluate(distance);
    }

    public final double heightAt(double distance)
    {
        if (heightInterpolator == null) {
            heightInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, heights);
        }
        return heightInterpolator.evaluate(distance);
    }

    /**
     * Returns the interpolator's getXAtMax, the range at the height maximum; findRangeForHeight
     * uses it as the point that splits the rising and falling parts of the path.
     */
    public final double minimumHeight()
    {
        if (heightInterpolator == null) {
            heightInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, heights);
        }
        return heightInterpolator.getXAtMax();
    }

    public final double maximumHeight()
    {
        if (heightInterpolator == null) {
            heightInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, heights);
        }
        return heightInterpolator.getMaxValue();
    }

    /**
     * Walks the range from the start in steps that double while the path stays on one side of the
     * target height and halve once a step would cross it, returning the range when the step
     * shrinks to epsilon. It returns NaN when the target is above the maximum height or the walk
     * is pinned at endLimit going forward or at zero going back. The start step is first
     * redirected toward the apex, or toward the muzzle or maxRange depending on which side of the
     * apex the start lies.
     */
    public final double findRangeForHeight(double target,
                                           double range,
                                           double step,
                                           double epsilon,
                                           double startLimit,
                                           double endLimit)
    {
        double currentRange = range;
        double delta = step;
        double hitHeight = heightAt(currentRange);
        double minHeight = minimumHeight();
        boolean growMode = true;
        double maxHeight = maximumHeight();
        if (target > maxHeight) {
            return Double.NaN;
        }
        if ((delta >= 0.0 && range < minHeight || delta < 0.0 && range > minHeight) && maxHeight >= target) {
            delta = minHeight - range;
        }
        // Searching backwards from before the apex heads for the muzzle, unless the target is
        // below the starting height of minus the sight height, which that side never reaches.
        if (delta < 0.0 && range < minHeight) {
            if (target < -baseState.sightHeight) {
                return Double.NaN;
            }
            delta = -range;
        }
        if (delta > 0.0 && range > minHeight) {
            delta = baseState.maxRange - range;
        }
        while (true) {
            double tentative = currentRange + delta;
            if (tentative > endLimit) {
                tentative = endLimit;
            }
            if (tentative < 0.0) {
                tentative = 0.0;
            }
            double tempHeight = heightAt(tentative);
            if (delta > 0.0) {
                if (currentRange >= endLimit) {
                    return Double.NaN;
                }
            } else if (delta < 0.0 && currentRange <= 0.0 && tentative <= 0.0) {
                return Double.NaN;
            }
            // A crossing inside the proposed step halves it without moving; a step that stays on
            // the same side is taken, doubling the next one unless the previous step was just
            // halved.
            if (hitHeight <= target && tempHeight > target) {
                delta = delta / 2.0;
                growMode = false;
            } else if (hitHeight < target && tempHeight <= target) {
                if (growMode) {
                    delta = delta * 2.0;
                }
                growMode = true;
                currentRange = tentative;
                hitHeight = tempHeight;
            } else if (hitHeight >= target && tempHeight < target) {
                delta = delta / 2.0;
                growMode = false;
            } else if (hitHeight > target && tempHeight >= target) {
                if (growMode) {
                    delta = delta * 2.0;
                }
                growMode = true;
                currentRange = tentative;
                hitHeight = tempHeight;
            }
            double mag = delta;
            if (mag < 0.0) {
                mag = -mag;
            }
            if (!(mag > epsilon)) {
                return currentRange;
            }
        }
    }

    public final double timeAt(double distance)
    {
        // Zero distance is answered directly as time zero without building or querying the
        // interpolator.
        if (distance == 0.0) {
            return 0.0;
        }
        if (timeInterpolator == null) {
            timeInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, times);
        }
        return timeInterpolator.evaluate(distance);
    }

    public final double angleAt(double distance)
    {
        if (angleInterpolator == null) {
            angleInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, angles);
        }
        return angleInterpolator.evaluate(distance);
    }

    public final double driftAt(double distance)
    {
        if (driftInterpolator == null) {
            driftInterpolator = new TrajectoryInterpolator(this, indexForRange(rangeLimit), distances, drifts);
        }
        return driftInterpolator.evaluate(distance);
    }

    /**
     * The five *AtDistance queries read the static tables, building their interpolator on first
     * use up to indexForRange(maxDistance).
     */
    public final double velocityAtDistance(double distance)
    {
        if (velocityByDistance == null) {
            velocityByDistance = new TrajectoryInterpolator(this, indexForRange(maxDistance), distanceTable,
                    velocityTable);
        }
        return velocityByDistance.evaluate(distance);
    }

    public final double heightAtDistance(double distance)
    {
        if (heightByDistance == null) {
            heightByDistance = new TrajectoryInterpolator(this, indexForRange(maxDistance), distanceTable,
                    heightTable);
        }
        return heightByDistance.evaluate(distance);
    }

    public final double timeAtDistance(double distance)
    {
        if (timeByDistance == null) {
            timeByDistance = new TrajectoryInterpolator(this, indexForRange(maxDistance), distanceTable, timeTable);
        }
        return timeByDistance.evaluate(distance);
    }

    public final double angleAtDistance(double distance)
    {
        if (angleByDistance == null) {
            angleByDistance = new TrajectoryInterpolator(this, indexForRange(maxDistance), distanceTable, angleTable);
        }
        return angleByDistance.evaluate(distance);
    }

    public final double driftAtDistance(double distance)
    {
        if (driftByDistance == null) {
            driftByDistance = new TrajectoryInterpolator(this, indexForRange(maxDistance), distanceTable, driftTable);
        }
        return driftByDistance.evaluate(distance);
    }

    public final void setDistance(double distance)
    {
        this.distance = distance;
    }

    /**
     * Energy at sample index of a bullet of the given weight, from dynamicPressure as the report's
     * energy column.
     */
    public final double valueAt(int index, double weight)
    {
        // The index is capped at the last slot, so 5000 reads slot 3999; a negative index still
        // throws.
        return dynamicPressure(velocities[Math.min(index, MAX_POINTS - 1)], weight);
    }

    /**
     * Dropping the interpolators makes the next query rebuild them over the current arrays and
     * current rangeLimit or maxDistance.
     */
    public final void clearCaches()
    {
        velocityInterpolator = null;
        heightInterpolator = null;
        timeInterpolator = null;
        angleInterpolator = null;
        driftInterpolator = null;
        velocityByDistance = null;
        heightByDistance = null;
        timeByDistance = null;
        angleByDistance = null;
        driftByDistance = null;
    }

    /**
     * Returns horizontal unchanged when vertical is within 1e-16 of zero. Otherwise asin of
     * sin(vertical + pi/2) times sin(horizontal), which equals cos(vertical) times
     * sin(horizontal), plus atan of velocity times sin(vertical) over gravity; elevationAngle
     * passes aim angle, cant, horizontal offset and zero range.
     */
    private static double safeArcTangentSolve(double horizontal,
                                              double vertical,
                                              double velocity,
                                              double gravity)
    {
        if (vertical < 1.0E-16 && vertical > -1.0E-16) {
            return horizontal;
        }
        double acceleration1 = 1.0 / Math.sin(horizontal);
        double arcTerm = vertical + Math.PI / 2.0;
        double asinResult = Math.asin(Math.sin(arcTerm) / acceleration1);
        double scaled = velocity * Math.sin(vertical);
        double atanResult = Math.atan(scaled / gravity);
        return asinResult + atanResult;
    }

    /**
     * Returns 0 for a cant within 1e-16 of zero; otherwise atan of cos(vertical + pi/2) times
     * tan(horizontal), which equals -sin(vertical) times tan(horizontal).
     */
    private static double driftAngle(double horizontal,
                                     double vertical)
    {
        if (vertical < 1.0E-16 && vertical > -1.0E-16) {
            return 0.0;
        }
        double vertical1 = 1.0 / Math.tan(horizontal);
        double arcTerm = vertical + Math.PI / 2.0;
        return Math.atan(Math.cos(arcTerm) / vertical1);
    }

    /**
     * Rotates the pair (velocity, horizontal + gravity) by the angle and returns the first
     * component; at angle 0 it is velocity.
     */
    private static double verticalVelocityAt(double horizontal,
                                             double vertical,
                                             double velocity,
                                             double gravity)
    {
        return -Math.sin(vertical) * (horizontal + gravity) + velocity * Math.cos(vertical);
    }

    /**
     * Second component of the same rotation; at angle 0 it is horizontal plus gravity, so
     * heightOffset then matches sightHeight plus verticalOffset.
     */
    private static double horizontalVelocityAt(double horizontal,
                                               double vertical,
                                               double velocity,
                                               double gravity)
    {
        double product = velocity * Math.sin(vertical);
        return Math.cos(vertical) * (horizontal + gravity) + product;
    }

    /**
     * With the condition set and cant correction off, the raw aim angle is used; otherwise the
     * cant-derived angles, offsets and heights of the helpers below are used.
     */
    private double launchAngle(boolean condition,
                               CalcResult state,
                               CalcSettings options)
    {
        if (condition && !options.isCantZero) {
            return state.aimAngle;
        }
        return driftAngle(state.aimAngle, state.cantAngle);
    }

    private double elevationAngle(boolean condition,
                                  CalcResult state,
                                  CalcSettings options)
    {
        if (condition && !options.isCantZero) {
            return state.aimAngle;
        }
        return safeArcTangentSolve(state.aimAngle, state.cantAngle, state.horizontalOffset, state.zeroRange);
    }

    private double heightOffset(boolean condition,
                                CalcResult state,
                                CalcSettings options)
    {
        if (condition && !options.isCantZero) {
            return state.sightHeight + state.verticalOffset;
        }
        return horizontalVelocityAt(state.sightHeight, state.cantAngle, state.horizontalOffset,
                state.verticalOffset);
    }

    /**
     * Copies the samples into the DKS2000 saved arrays, as many entries as those arrays hold,
     * along with units and rangeLimit, and marks a trajectory as saved.
     */
    public final void exportState()
    {
        System.arraycopy(velocities, 0, DKS2000.savedVelocities, 0, DKS2000.savedVelocities.length);
        System.arraycopy(distances, 0, DKS2000.savedDistances, 0, DKS2000.savedDistances.length);
        System.arraycopy(heights, 0, DKS2000.savedHeights, 0, DKS2000.savedHeights.length);
        System.arraycopy(times, 0, DKS2000.savedTimes, 0, DKS2000.savedTimes.length);
        System.arraycopy(angles, 0, DKS2000.savedAngles, 0, DKS2000.savedAngles.length);
        System.arraycopy(drifts, 0, DKS2000.savedDrifts, 0, DKS2000.savedDrifts.length);
        DKS2000.savedUnits = units;
        DKS2000.savedRangeLimit = rangeLimit;
        DKS2000.hasSavedTrajectory = true;
        DKS2000.savedTrajectoryState = 0;
    }

    /**
     * Restores the saved samples, units and rangeLimit, then clears the interpolators so queries
     * rebuild over the restored data; the static pointCount is left as the last integration set
     * it.
     */
    public final void importState()
    {
        System.arraycopy(DKS2000.savedVelocities, 0, velocities, 0, velocities.length);
        System.arraycopy(DKS2000.savedDistances, 0, distances, 0, distances.length);
        System.arraycopy(DKS2000.savedHeights, 0, heights, 0, heights.length);
        System.arraycopy(DKS2000.savedTimes, 0, times, 0, times.length);
        System.arraycopy(DKS2000.savedAngles, 0, angles, 0, angles.length);
        System.arraycopy(DKS2000.savedDrifts, 0, drifts, 0, drifts.length);
        units = DKS2000.savedUnits;
        rangeLimit = DKS2000.savedRangeLimit;
        clearCaches();
        DKS2000.savedTrajectoryState = 1;
    }

    /**
     * Absolute value of the quotient; a zero denominator yields infinity or NaN, neither of which
     * passes the solvers' 1e-5 convergence test.
     */
    private static double absoluteRatio(double numerator,
                                        double denominator)
    {
        double ratio = numerator / denominator;
        if (ratio < 0.0) {
            return -ratio;
        }
        return ratio;
    }
}
