/*
 * Runs one ballistics calculation on a background worker and reports it to a text area and, when
 * file output is on, to an output file. A constructor stores the shared settings, result state and
 * solver, then opens the progress dialog and resets progress; start creates the worker that calls
 * runInBackground. That method opens the writer, dispatches on calcMode to one of four phases
 * (MPBR, fit, offset survey, plain trajectory), then prints one table row per range step. Each
 * phase drives the solver in a fixed order and checks errorValue for NaN after each step, logging
 * and returning a negative code on failure. Progress is shared through progressRemaining,
 * progressStep and progressDivisor: a phase claims a share, advanceProgress scales raw counts into
 * it, and the table gets whatever is left.
 */
package zendetro.ballistics;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 * Runs one calculation in a background worker and writes the results to the
 * log area and, when enabled, to an output file.
 */
public final class CalcRunner {

    /**
     * Shared result state that the solver calls read and write; the phases swap and copy values
     * into it, so after a run it holds the calculated values.
     */
    CalcResult shotState = null;
    /**
     * Shared settings; besides the inputs it carries the solver's failure message and the
     * cancelRequested flag, and it receives the min/max results after the table is built.
     */
    CalcSettings calcSettings = null;
    private UnitConverter units = null;
    BallisticSolver engine = null;
    BallisticsReport report = null;
    /**
     * Height-curve extremes taken from engine.heightInterpolator after the table loop: the A
     * fields hold the max and min values, the B fields the ranges where they occur.
     */
    double resultMinA;
    double resultMinB;
    double resultMaxA;
    double resultMaxB;

    /**
     * When true the output file is opened in append mode; the main-frame constructor takes it from
     * the frame's completed flag, and the batch constructor leaves it false.
     */
    private boolean appendOutput = false;

    // Log text component
    private JTextArea logArea = null;

    /** Owner frame for error dialogs, or null. */
    CalcFrame frameOwner = null;
    /**
     * Set only by the batch constructor; showIoError shows a dialog only when frameOwner is set,
     * so a batch run shows no error dialog.
     */
    ResultFrame panelOwner = null;
    /**
     * Passed as debugMode to logConditional, so in batch mode the table rows and the timing line
     * are not logged.
     */
    boolean batchMode = false;

    /**
     * runInBackground prints endTime minus startTime as milliseconds; endTime is taken from
     * System.currentTimeMillis at the end of the run.
     */
    double startTime = 0.0;
    double endTime = 0.0;

    // Output file writer (null when no output file is being written)
    PrintWriter outputWriter = null;

    /** Accumulated progress (0-100) before normalization. */
    private double progressAccum = 0.0;
    /** Progress points still available for this run. */
    double progressRemaining = 0.0;
    /** Progress points consumed by one phase after normalization. */
    double progressStep = 0.0;
    /** Converts raw calculation progress counters to this phase's divisor. */
    private double progressDivisor = 1.0;

    /**
     * Static, so the dialog opened by the most recently constructed runner is the one every
     * instance updates.
     */
    static ProgressDialog progressMonitor = null;

    // Creates the progress dialog
    private ProgressDialogLauncher monitorFactory = null;

    // Background worker running the calculation
    private CalcRunnerWorker worker = null;

    /**
     * Constructor for calculations started from the main frame.
     */
    public CalcRunner(CalcSettings settings,
            CalcResult  results,
            BallisticSolver    engine,
            JTextArea log,
            CalcFrame frm)
    {
        this.calcSettings = settings;
        this.shotState = results;
        this.engine = engine;
        this.frameOwner = frm;

        this.logArea = log;
        this.batchMode = false;

        // Taken from the frame's completed flag, this decides whether openOutput appends to the
        // file or truncates it.
        this.appendOutput = frm.completed;

        // The launcher is bound to the same settings and result objects; initialize calls its show
        // to open the dialog.
        this.monitorFactory = new ProgressDialogLauncher(this.calcSettings, results, frm);

        // initialize reads calcSettings, shotState and monitorFactory, so it must run after all of
        // them are assigned above.
        this.initialize();
    }

    /**
     * Constructor for batch calculations.
     */
    public CalcRunner(CalcSettings settings, CalcResult results, BallisticSolver engine,
            JTextArea log, ResultFrame rsltFrm)
    {
        this.calcSettings = settings;
        this.shotState = results;
        this.engine = engine;
        this.panelOwner = rsltFrm;
        this.logArea = log;
        this.batchMode = true;
        // This changes the shared settings object passed in; with isOutputCSV off, runInBackground
        // opens no writer, outputWriter stays null and logMessage writes only to the log area.
        this.calcSettings.isOutputCSV = false;  // no file output for batch calc

        this.monitorFactory = new ProgressDialogLauncher(settings, results, rsltFrm);

        this.initialize();
    }

    /**
     * One-time setup: temperature update, unit converter and progress dialog.
     */
    private void initialize() {

        // With the ICAO standard atmosphere selected, the solver's temperature update runs once on
        // the shared result before any phase.
        if(this.calcSettings.useIcaoStandard)
        {
            BallisticSolver.updateTemperature(this.shotState);
        }

        this.units = new UnitConverter();

        // Assigned to the static field, replacing the dialog of any earlier runner.
        CalcRunner.progressMonitor = this.monitorFactory.show();

        // reset calls setProgress on the dialog, so it depends on progressMonitor being assigned
        // on the line above.
        reset();  // prepare for progress reporting
    }

    /**
     * Starts the calculation in a background worker.
     */
    public final void start()
    {
        // Start the worker
        this.worker = new CalcRunnerWorker(this, this);

        // A new worker is created on each start call, so cancel and isAborted refer to the most
        // recently started one; before start, worker is null.
        this.worker.execute();
    }

    /**
     * Cancels the background worker.
     */
    public final void cancel()
    {
        // Requires start to have been called, since worker is only assigned there.
        this.worker.cancel(true);
    }

    public final boolean isAborted()
    {
        // A run counts as aborted either when the worker was cancelled or when the settings'
        // cancelRequested flag is set, so cancellation can come from either side.
        return this.worker.isCancelled() || this.calcSettings.cancelRequested;
    }

    /**
     * Reset the progress dialog at the start of a calculation.
     * Call before doing anything in the calculation run.
     */
    private void reset() {
        // A full 100 points become available again and the divisor and accumulator return to their
        // neutral values, so the next phase starts from zero.
        this.progressRemaining = 100.0;
        this.progressMonitor.setProgress(0);
        this.progressDivisor = 1.0;
        this.progressAccum = 0.0;
    }
    /**
     * Set the number of progress dialog points used by the current phase
     * and the divisor applied to its raw progress counts.
     */
    private void setProgressStep(int step, double scale) {
        // A phase cannot claim more than remains: with 30 points left, setProgressStep(90, 0.4)
        // gives progressStep 30.
        progressStep = Math.min(step, progressRemaining);
        // The divisor scales raw counts passed to advanceProgress: with 0.4 each raw point counts
        // 2.5, with 20.0 it counts 0.05.
        this.progressDivisor = scale;
    }
    /**
     * Set the progress dialog to 99% and mark it complete.
     */
    public final void finish() {
        // Restores the full budget so any later phase on this runner starts with 100 points again;
        // the dialog's own finish is called after the 99% value is set.
        progressRemaining = 100.0;
        this.progressMonitor.setProgress(99);            // hit 99%, but not 100.
        this.progressMonitor.finish();
    }

    /**
     * Advance the progress dialog.
     *
     * @param step how many for this phase
     */
    public final void advanceProgress(int step) {
        // Raw counts are divided by the phase divisor before accumulating: step 10 with divisor
        // 0.4 adds 25 to progressAccum.
        this.progressAccum += step / progressDivisor;

        // The accumulator is capped at 100 so a phase cannot report more than its own share.
        this.progressAccum = Math.min(100.0, this.progressAccum);
        // Dialog value is the points used by finished phases (100 minus progressRemaining) plus
        // this phase's share scaled by its fraction; with remaining 100, step 90 and accum 50 that
        // is 0 + 45 = 45, and the result is capped at 99.
        int s = Math.min(99, (int)Math.round(100.0 - progressRemaining + progressStep * progressAccum / 100));
        this.progressMonitor.setProgress(s);
    }

    /**
     * Writes only when debugMode is false; callers pass batchMode here, so batch runs skip these
     * lines.
     */
    final void logConditional(String text, PrintWriter outWriter, boolean debugMode) {
        if(!debugMode) logMessage(text, outWriter);
    }

    /**
     * The same text goes to the log area and, when a writer is open, to the file after writeText's
     * comma conversion.
     */
    private void logMessage(String text, PrintWriter outWriter) {

        if(logArea != null)
        {
            logArea.append(text);
        }

        if(outWriter != null)
        {
            this.writeText(text, outWriter);
        }
    }

    /**
     * Shows a dialog only when a main frame owns this runner, then turns off file output in the
     * shared settings and closes the given writer when there is one.
     */
    private void showIoError(PrintWriter tflush, Throwable ex) {
        String method = DKS2000.describeError(ex);
        if(this.frameOwner != null)
        {
            JOptionPane.showMessageDialog(frameOwner,
                    "ファイルIOエラーが発生しました。\nファイル出力を中止します。\n\n"
                    + ex.getMessage() + "\n"
                    + method + "\n" + ex,
                    "弾道計算ソフト2000 Classic", JOptionPane.ERROR_MESSAGE);
        }

        // Clearing the flag in the shared settings keeps later runs from opening the file again;
        // the current run's writer is handled by the close below and by runInBackground.
        this.calcSettings.isOutputCSV = false;

        // openOutput passes null here, because the writer was never created.
        if( tflush != null )
        {
            tflush.close();
        }

    }

    /**
     * Opens the output file, appending when configured.
     * @param path
     * @return the writer, or null when the file could not be opened
     */
    private PrintWriter openOutput(String path) {
        PrintWriter outWriter = null;
        try
        {
            // The second FileOutputStream argument chooses append or truncate; csvOutputCodeSet
            // names the charset, and an unknown name raises UnsupportedEncodingException.
            outWriter = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(path, this.appendOutput), this.calcSettings.csvOutputCodeSet));

        }
        catch(FileNotFoundException | UnsupportedEncodingException ioEx)
        {
            // On failure the method returns null, so the run continues and logMessage writes only
            // to the log area.
            showIoError(null, ioEx);
        }
        return outWriter;
    }

    /**
     * Converts display text to comma-separated form: full-width spaces and tabs become commas, one
     * pass turns ",," into ",", then ASCII spaces are removed; "a\t\tb c" becomes "a,,b c", then
     * "a,b c", then "a,bc", while three commas in a row leave two because the pass does not
     * overlap.
     */
    private void writeText(String calcText, PrintWriter outWriter) {

        // Change full-width space for comma
        String tmpcalc = calcText.replaceAll("　", ",");

        // Change tab for comma
        tmpcalc = tmpcalc.replaceAll("\t", ",");
        // Remove double commas
        tmpcalc = tmpcalc.replaceAll(",,", ",");
        // Remove spaces
        tmpcalc = tmpcalc.replaceAll(" ", "");
        try
        {
            // PrintWriter does not throw IOException from print; write errors are recorded and
            // read later by checkError in runInBackground.
            outWriter.print(tmpcalc);
        }
        catch(Exception e){
            showIoError(outWriter, e);
        }
    }

    /**
     * Null-safe close used at the end of a successful run.
     */
    static void closeWriter(PrintWriter tflush) {
        if( tflush != null )
        {
            tflush.close();
        }
    }

    /**
     * Runs the BC correction, the initial barrel angle calculation and the
     * trajectory calculation; nothing is written unless a step fails.
     *
     * @param fit
     * @return 0, or a negative error code
     */
    private int runCalculation(boolean fit) {
        // txt collects the solver message and the failure line so each failure is logged in one
        // logMessage call.
        String txt = "";

        // Every engine step reports failure by leaving errorValue at NaN. Each check appends
        // message when present and returns its own code: -1 for BC correction, -2 for the
        // initial angle, -3 for the trajectory.
        this.engine.updateDragCoefficient(this.shotState, this.calcSettings);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\nBC補正計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);
            return -1;
        }

        // The third argument is !fit, so it is false for a plain calculation and true for the
        // recalculation after a fit.
        this.engine.solveTheta(this.shotState, this.calcSettings, !fit);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n初期銃身角度計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter );
            return -2;
        }

        // recalculate with the changed conditions, keeping the original values for the report
        if(this.calcSettings.calcMode == 0 && this.calcSettings.calcConditionChange)
        {
            // Each changed/original pair is exchanged so the calculation uses the changed value
            // and the report prints the one moved into the original field; with windSpeed 2 and
            // originalWind 5, the run uses 5 and reports 2. With no changed value entered,
            // original is set to current so the report shows the same value.
            if(!this.calcSettings.changedWindText.equals(""))
            {
                // changed value entered: swap it with the original
                double tmp = this.shotState.windSpeed;
                this.shotState.windSpeed = this.shotState.originalWind;
                this.shotState.originalWind = tmp;
            }
            else
            {
                // no change: original equals current
                this.shotState.originalWind = this.shotState.windSpeed;
            }

            if(!this.calcSettings.powderChangeVelocity.equals(""))
            {
                double tmp = this.shotState.muzzleVelocity;
                this.shotState.muzzleVelocity = this.shotState.originalMuzzleVelocity;
                this.shotState.originalMuzzleVelocity = tmp;
            }
            else
            {
                this.shotState.originalMuzzleVelocity = this.shotState.muzzleVelocity;
            }

            if(!this.calcSettings.changeBC.equals(""))
            {
                double tmp = this.shotState.ballisticCoefficient;
                this.shotState.ballisticCoefficient = this.shotState.originalBc;
                this.shotState.originalBc = tmp;
                // reportedBc gets the value moved into originalBc, and the drag model is exchanged
                // together with the BC since the two values belong together.
                this.shotState.reportedBc = this.shotState.originalBc;

                int u1 = this.shotState.dragModel;
                this.shotState.dragModel = this.shotState.originalDragModel;
                this.shotState.originalDragModel = u1;
            }
            else
            {
                this.shotState.originalBc = this.shotState.ballisticCoefficient;
            }

            if(!this.calcSettings.changeTemperature.equals(""))
            {
                double tmp = this.shotState.temperature;
                this.shotState.temperature = this.shotState.originalTemperature;
                this.shotState.originalTemperature = tmp;
                // The derived temperature factor is exchanged with the temperature so the factor
                // matches the value the calculation uses; pressure and altitude below do the same.
                double tmp2 = this.shotState.temperatureFactor;
                this.shotState.temperatureFactor = this.shotState.originalTemperatureFactor;
                this.shotState.originalTemperatureFactor = tmp2;
            }
            else
            {
                this.shotState.originalTemperature = this.shotState.temperature;
                this.shotState.originalTemperatureFactor = this.shotState.temperatureFactor;
            }

            if(!this.calcSettings.changeRelativeHumidity.equals(""))
            {
                double tmp = this.shotState.humidity;
                this.shotState.humidity = this.shotState.originalHumidity;
                this.shotState.originalHumidity = tmp;
            }
            else
            {
                this.shotState.originalHumidity = this.shotState.humidity;
            }

            if(!this.calcSettings.changeBarometricPressure.equals(""))
            {
                double tmp = this.shotState.pressure;
                this.shotState.pressure = this.shotState.originalPressure;
                this.shotState.originalPressure = tmp;
                double tmp2 = this.shotState.pressureFactor;
                this.shotState.pressureFactor = this.shotState.originalPressureFactor;
                this.shotState.originalPressureFactor = tmp2;
            }
            else
            {
                this.shotState.originalPressure = this.shotState.pressure;
                this.shotState.originalPressureFactor = this.shotState.pressureFactor;
            }

            if(!this.calcSettings.changeAltitude.equals(""))
            {
                double tmp = this.shotState.altitude;
                this.shotState.altitude = this.shotState.originalAltitude;
                this.shotState.originalAltitude = tmp;
                double tmp2 = this.shotState.altitudeFactor;
                this.shotState.altitudeFactor = this.shotState.originalAltitudeFactor;
                this.shotState.originalAltitudeFactor = tmp2;
            }
            else
            {
                this.shotState.originalAltitude = this.shotState.altitude;
                this.shotState.originalAltitudeFactor = this.shotState.altitudeFactor;
            }

            if(!this.calcSettings.changeCantAngle.equals(""))
            {
                double tmp = this.shotState.cantAngle;
                this.shotState.cantAngle = this.shotState.originalCantAngle;
                this.shotState.originalCantAngle = tmp;
            }
            else
            {
                this.shotState.originalCantAngle = this.shotState.cantAngle;
            }

            // The temperature update is keyed on the changed ICAO choice and runs before the flags
            // are exchanged below.
            if(this.calcSettings.changeUseIcaoStandard)
            {
                BallisticSolver.updateTemperature(this.shotState);
            }

            // The ICAO flag and its changed counterpart are exchanged like the numeric pairs, so
            // the run uses the changed choice and the other field keeps the original.
            boolean kk = this.calcSettings.useIcaoStandard;
            this.calcSettings.useIcaoStandard = this.calcSettings.changeUseIcaoStandard;
            this.calcSettings.changeUseIcaoStandard = kk;

            // BC correction is repeated because the atmosphere values it reads may have been
            // exchanged above; a failure here returns -1 like the first one.
            this.engine.updateDragCoefficient(this.shotState, this.calcSettings);

            if(Double.isNaN(this.shotState.errorValue))
            {
                if(this.calcSettings.message != null)
                {
                    txt += "\n" + this.calcSettings.message;
                }
                txt += "\nBC補正計算に失敗し、計算の継続を中止しました。\n";
                logMessage(txt, this.outputWriter);
                return -1;
            }

        }

        // trajectory out to 10% beyond the maximum range
        this.engine.integrateTrajectory(this.shotState.maxRange * 1.1,
                BallisticSolver.clampCoefficient(this.shotState.zeroRange),
                fit,
                false, true, false, false, false,
                this.shotState, this.calcSettings);

        // The trajectory above runs to 1.1 times maxRange, so with maxRange 500 it covers 550; the
        // fit flag is passed through as its third argument.
        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n弾道計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);
            return -3;
        }

        // 0 means all steps succeeded and shotState holds the trajectory the report reads.
        return 0;
    }

    /**
     * Fits sight offsets to two measured impacts: solves a trajectory with wind optional, fills
     * missing vertical measurements from it, rotates the second impact by the angle rho, tries
     * solveSightOffset with both signs and keeps one result, recalculates and prints click counts;
     * returns 0, or -1 to -4.
     */
    final int calcOffsetSurvey()
    {
        // Offsets start at zero so the first solve runs without any sight offset.
        this.shotState.horizontalOffset = 0.0;  //set default values
        this.shotState.verticalOffset = 0.0;
        String txt = "";
        // The survey phase claims 90 progress points, with raw counts scaled by the 0.4 divisor.
        setProgressStep(90, 0.4);

        double a0 = this.shotState.maxRange;
        double a1 = this.shotState.firstImpactRange;
        double a2 = this.shotState.secondImpactRange;
        // amax is the farthest of the max range and the two impact ranges, so the trajectory
        // covers all of them: 300, 350 and 200 give 350, integrated out to 385.
        double amax = Math.max(a0, a1);
        amax = Math.max(amax, a2);

        this.engine.updateDragCoefficient(this.shotState, this.calcSettings);
        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n縦横照準オフセット計算中にBC補正計算に失敗し、計算の継続を中止しました。\n";

            logMessage(txt, this.outputWriter);
            return -1;
        }

        // Wind is saved so it can be zeroed for the first solve; the -2 and -3 returns restore it
        // themselves, and the success path restores it after the measurements are filled in.
        double savedWindSpeed = this.shotState.windSpeed;

        if(!this.calcSettings.includeWindInOffset)
        {
            // Without includeWindInOffset, the first solve and trajectory run in still air.
            this.shotState.windSpeed = 0.0;
        }

        this.engine.solveTheta(this.shotState, this.calcSettings, false);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n縦横照準オフセット計算中に初期銃身角度計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);
            this.shotState.windSpeed = savedWindSpeed;
            return -2;
        }

        // trajectory out to 10% beyond the longest range
        this.engine.clearCaches();
        this.engine.integrateTrajectory(amax * 1.1,
                BallisticSolver.clampCoefficient(this.shotState.zeroRange),
                true, false, true, false, false, false,
                this.shotState, this.calcSettings);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n縦横照準オフセット計算中に弾道計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);
            this.shotState.windSpeed = savedWindSpeed;
            return -3;
        }

        if("".equals(this.calcSettings.offset0VPosition))
        {
            // 縦測定値未入力の場合
            this.shotState.firstImpactVertical = this.engine.heightAt(this.shotState.firstImpactRange);
            this.calcSettings.offset0VPosition = "-　";
        }
        if("".equals(this.calcSettings.offsetVPosition))
        {
            // 第二着弾点縦方向測定値未入力の場合
            this.shotState.secondImpactVertical = this.engine.heightAt(this.shotState.secondImpactRange);
            this.calcSettings.offsetVPosition = "-　";
        }

        // Wind is restored before the offset solve, so solveSightOffset and the final trajectory
        // use the real wind.
        this.shotState.windSpeed = savedWindSpeed;

        double gy2 = this.shotState.secondImpactRange;
        double grz = this.shotState.secondImpactVertical;

        // rho is the angle between the measured and the calculated first impact as seen from the
        // muzzle: with range 100, measured 0.03 and calculated 0.0, rho is atan(0.0003), about
        // 0.0003.
        double rho = Math.atan(shotState.firstImpactVertical / this.shotState.firstImpactRange) - Math.atan(this.engine.heightAt(this.shotState.firstImpactRange) / this.shotState.firstImpactRange);

        // Angles below 0.000009 are treated as zero, so the rotation below leaves the second
        // impact unchanged.
        if(Math.abs(rho) < 0.000009)
        {
            rho = 0.0;
        }

        // The second impact point is rotated by rho about the origin using the saved gy2 and grz,
        // so both new coordinates come from the unrotated values; with rho 0 they stay as they
        // were.
        this.shotState.secondImpactRange = gy2 * Math.cos(rho) - grz * Math.sin(rho);
        this.shotState.secondImpactVertical = grz * Math.cos(rho) + gy2 * Math.sin(rho);

        double alphaM = 1.0 / 1.2;
        double alphaP = 1.0 / 1.2;

        // Each trial solves on its own copy, so a failed trial leaves shotState untouched and the
        // two results can be compared.
        CalcResult offsetA = new CalcResult(true);
        offsetA.copyFrom(this.shotState);
        CalcResult offsetB = new CalcResult(true);
        offsetB.copyFrom(this.shotState);

        boolean errP = !this.engine.solveSightOffset(alphaP, this.shotState.secondImpactRange, this.shotState.secondImpactVertical, offsetA, this.calcSettings);
        boolean errM = !this.engine.solveSightOffset(-alphaM, this.shotState.secondImpactRange, this.shotState.secondImpactVertical, offsetB, this.calcSettings);

        // -4 is returned only when both trials fail; one success is enough to continue.
        if(errP && errM)
        {
            txt += "\n縦横照準オフセット計算に失敗しました。\n";
            logMessage(txt, this.outputWriter);
            return -4;
        }

        // pick the solution with the smaller vertical offset
        if(!errP)
        {
            // With only the positive trial successful it is used outright; with both successful,
            // equal vertical offsets go to offsetB.
            if(errM)
            {
                this.shotState.copyFrom(offsetA);
            }
            else if(Math.abs(offsetA.verticalOffset) < Math.abs(offsetB.verticalOffset))
            {
                this.shotState.copyFrom(offsetA);
            }
            else
            {
                this.shotState.copyFrom(offsetB);
            }
        }
        else
        {
            this.shotState.copyFrom(offsetB);
        }

        // The final solve and trajectory use the chosen offsets and the restored wind.
        this.engine.solveTheta(this.shotState, this.calcSettings, false);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n縦横照準オフセット計算の最後に初期銃身角度計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);

            return -2;
        }

        // trajectory out to 10% beyond the longest range
        this.engine.clearCaches();
        this.engine.integrateTrajectory(amax * 1.1,
                BallisticSolver.clampCoefficient(this.shotState.zeroRange),
                true, false, true, false, false, false,
                this.shotState, this.calcSettings);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\n縦横照準オフセット計算の最後に弾道計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);
            return -3;
        }

        // Write survey results
        txt += this.calcSettings.title + "\n縦横照準オフセット計算結果表示　";
        txt += "\n第一着弾距離　" + BallisticsReport.padColumn(this.calcSettings.offset0Distance, this.calcSettings.offset0DistanceUnit, 20);
        txt += "\t横測定値　" + BallisticsReport.padColumn(this.calcSettings.offset0HPosition, this.calcSettings.offset0HPositionUnit, 20);
        txt += "\t縦測定値　" + BallisticsReport.padColumn(this.calcSettings.offset0VPosition, this.calcSettings.offset0VPositionUnit, 20) + "　（基準）";
        txt += "\n第二着弾距離　" + BallisticsReport.padColumn(this.calcSettings.offsetDistance, this.calcSettings.offsetDistanceUnit, 20);
        txt += "\t横測定値　" + BallisticsReport.padColumn(this.calcSettings.offsetHPosition, this.calcSettings.offsetHPositionUnit, 20);
        txt += "\t縦測定値　" + BallisticsReport.padColumn(this.calcSettings.offsetVPosition, this.calcSettings.offsetVPositionUnit, 20);

        // The vertical correction is rho itself, while the horizontal one comes from the global
        // current result. Click counts divide by clickAngle: 0.0003 with clickAngle 0.0001 gives
        // 3.0.
        this.shotState.verticalCorrection = rho;
        this.shotState.horizontalCorrection = DKS2000.calcResult.horizontalCorrection;

        txt += "\n第一着弾点を通るゼロ点へのクリック調整量";
        // Click counts are corrections divided by clickAngle, printed with one decimal; a
        // clickAngle of zero would print Infinity or NaN.
        txt += "\n横 " + String.format("%.1f", this.shotState.horizontalCorrection / this.shotState.clickAngle) + "クリック (" + this.calcSettings.scopeOneClickAngleUnit + ")";
        txt += "\n縦 " + String.format("%.1f", this.shotState.verticalCorrection / this.shotState.clickAngle) + "クリック (" + this.calcSettings.scopeOneClickAngleUnit + ")";
        txt += "\n";
        // The timestamp line follows the click counts so the entry ends with a blank line.
        txt = txt + BallisticsReport.formatWithTimestamp("\n\n");
        logMessage(txt, this.outputWriter);
        return 0;
    }

    /**
     * Plain trajectory phase: claims 90 progress points, runs runCalculation with fit true and
     * logs a header; a negative code from runCalculation is returned unchanged, its message
     * already logged.
     */
    final int calcBallisticResult() {

        setProgressStep(90, 0.4);

        int status = 0;

        if((status = runCalculation(true)) < 0)
        {
            return status;
        }

        String txt = this.calcSettings.title + "\n弾道計算結果表示　";

        // In condition-change mode the header shows the original velocity and BC that
        // runCalculation moved into the original fields.
        if(this.calcSettings.calcMode == 0 && this.calcSettings.calcConditionChange) // report the original values
        {
            txt += "(状況の変化を計算)  ";
            txt += BallisticsReport.formatWithTimestamp("\n");

            // report is created in runInBackground before dispatch, so this method relies on being
            // called from there.
            txt += report.formatValue("元の初速　%4d%-6s",
                    this.shotState.originalMuzzleVelocity, this.calcSettings.outputVelocityUnit);
            txt += report.formatValue("\t元の入力BC値　%6.3f(%-2s)",
                    this.shotState.originalBc, this.calcSettings.bcUnit);
            txt = txt + "\n";
        }
        else
        {
            txt = txt + BallisticsReport.formatWithTimestamp("\n\n");
        }

        logMessage(txt, this.outputWriter);
        return 0;
    }

    /**
     * Fits the muzzle velocity, the zero range or the BC value to the
     * measured points and reports the result.
     *
     * @return 0, or a negative error code
     */
    final int fitAndReport()
    {
        // Each return after the settings are saved below copies cs back first, so the output units
        // switched here do not leak into later runs.
        String txt = "";

        //SAVE original values that might be modified here
        CalcSettings cs = new CalcSettings(true);
        // The full settings are copied so the unit switch below is undone by copying cs back
        // before each return.
        cs.copyFrom(this.calcSettings);

        // use the input units
        this.calcSettings.outputVelocityUnit = this.calcSettings.fitInitialVelocityUnit; //speed unit
        this.calcSettings.bcUnit = this.calcSettings.fitBcUnit; //BC unit
        this.calcSettings.zeroDistanceUnit = this.calcSettings.fitZeroDistanceUnit;// zero distance unit

        //backup inputs
        CalcResult requestedFit = new CalcResult(true);
        // requestedFit keeps the requested fit points and measured values. The report prints them, and
        // they are restored into shotState at the end because the recalculation overwrites them.
        requestedFit.copyFrom(this.shotState);

        // The fit starts from the input values rather than from the results of a previous run.
        this.shotState.muzzleVelocity = this.shotState.inputMuzzleVelocity;
        this.shotState.zeroRange = this.shotState.inputZeroRange;
        this.shotState.ballisticCoefficient = this.shotState.inputBc;
        this.shotState.dragModel = this.shotState.inputDragModel;

        // The fit window fields are cleared before any solver runs.
        this.shotState.fitDelta = 0.0;
        this.shotState.fitLower = 0.0;
        this.shotState.fitUpper = 0.0;

        // do BC correction if necessary
        this.engine.updateDragCoefficient(this.shotState, this.calcSettings);
        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\nBC補正計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);
            this.calcSettings.copyFrom(cs);
            return -1;
        }

        // adjustTarget 0 fits muzzle velocity, 1 fits zero range and any other value fits BC;
        // velocity and BC fits claim 99 points with divisor 20, so raw count 200 advances the
        // dialog by about 9.9, while zero range claims 90 with divisor 10.
        int fitMode = this.calcSettings.adjustTarget;
        if(fitMode == 0)
        {
            setProgressStep(99, 20.0);
            // fit muzzle velocity to measured range
            if(UnitConverter.isVelocityUnit(this.calcSettings.firstHeightUnit))
            {
                this.engine.solveVelocityAngle(this.shotState, this.calcSettings);
            }
            else
            {
                this.engine.solveInitialAngle(this.shotState, this.calcSettings);
            }

            if(Double.isNaN(this.shotState.errorValue))
            {
                if(this.calcSettings.message != null)
                {
                    txt += "\n" + this.calcSettings.message;
                }
                txt += "\n初速の合わせ込み計算に失敗し、計算の継続を中止しました。\n";
                logMessage(txt, this.outputWriter);
                this.calcSettings.copyFrom(cs);
                return -1;
            }
        }
        else if(fitMode == 1)
        {
            setProgressStep(90, 10.0);
            // fit zero range to measured range
            this.engine.solveZeroAngle(this.shotState, this.calcSettings);

            if(Double.isNaN(this.shotState.errorValue))
            {
                if(this.calcSettings.message != null)
                {
                    txt += "\n" + this.calcSettings.message;
                }
                txt += "\nゼロ距離の合わせ込み計算に失敗し、計算の継続を中止しました。\n";
                logMessage(txt, this.outputWriter);
                this.calcSettings.copyFrom(cs);
                return -1;
            }
        }
        else
        {
            setProgressStep(99, 20.0);
            // fit BC value to measured range
            if(UnitConverter.isVelocityUnit(this.calcSettings.firstHeightUnit))
            {
                this.engine.solveVelocityBCAngle(this.shotState, this.calcSettings);
            }
            else
            {
                this.engine.solveBCAngle(this.shotState, this.calcSettings);
            }

            if(Double.isNaN(this.shotState.errorValue))
            {
                if(this.calcSettings.message != null)
                {
                    txt += "\n" + this.calcSettings.message;
                }
                txt += "\nBC値の合わせ込み計算に失敗し、計算の継続を中止しました。\n";
                logMessage(txt, this.outputWriter);
                this.calcSettings.copyFrom(cs);
                return -1;
            }
        }

        txt += this.calcSettings.title + "\n合わせ込み結果表示　";
        txt = txt + BallisticsReport.formatWithTimestamp("\n\n");
        if(fitMode == 0)
        {
            // Both velocities are rounded to whole numbers in the fit velocity unit, so 2800.4
            // prints as 2800.
            long outa = Math.round(UnitConverter.toBaseUnits(this.shotState.inputMuzzleVelocity, this.calcSettings.fitInitialVelocityUnit));
            long outb = Math.round(UnitConverter.toBaseUnits(this.shotState.muzzleVelocity, this.calcSettings.fitInitialVelocityUnit));
            txt += String.format("初速度 %d%s を %d%s に合わせ込みました。\n",
                    Long.valueOf(outa), this.calcSettings.fitInitialVelocityUnit,
                    Long.valueOf(outb), this.calcSettings.fitInitialVelocityUnit);
        }
        else if(fitMode == 1)
        {
            long outa = Math.round(UnitConverter.toBaseUnits(this.shotState.inputZeroRange, this.calcSettings.fitZeroDistanceUnit));
            long outb = Math.round(UnitConverter.toBaseUnits(this.shotState.zeroRange, this.calcSettings.fitZeroDistanceUnit));
            txt += String.format("ゼロ距離 %d%s を %d%s に合わせ込みました。\n",
                    Long.valueOf(outa), this.calcSettings.fitZeroDistanceUnit,
                    Long.valueOf(outb), this.calcSettings.fitZeroDistanceUnit);
        }
        else
        {
            // BC values print with three decimals, so an input of 0.45 prints as 0.450.
            txt += String.format("BC値 %.3f を %.3f に合わせ込みました。\n",
                    Double.valueOf(this.shotState.inputBc), Double.valueOf(this.shotState.ballisticCoefficient));
        }

        // reset solver state before recalculating
        this.engine.clearCaches();

        int status = 0;
        // runCalculation gets fit false here, so its solveTheta call receives true; on failure the
        // saved settings are restored before returning its code.
        if((status = runCalculation(false)) < 0)
        {
            this.calcSettings.copyFrom(cs);
            return status;
        }

        String zeroDistUnitA, zeroDistUnitB, valueFormat;

        // Reads the saved copy, which has the same firstHeightUnit since only the velocity, BC and
        // zero distance units were switched; velocities print with no decimals, heights with one.
        if(UnitConverter.isVelocityUnit(cs.firstHeightUnit))
        {
            zeroDistUnitA = this.calcSettings.firstHeightUnit;
            zeroDistUnitB = this.calcSettings.firstHeightUnit;
            valueFormat = "%.0f%-6s";
        }
        else
        {
            zeroDistUnitA = this.calcSettings.outputYUnit;
            zeroDistUnitB = this.calcSettings.outputYUnit;
            valueFormat = "%.1f%-6s";
        }

        txt += String.format("指定された1点目距離　%.1f%-6s　測定値　" + valueFormat + "\t",
                UnitConverter.toBaseUnits(requestedFit.firstFitRange, this.calcSettings.outputXUnit), this.calcSettings.outputXUnit,
                UnitConverter.toBaseUnits(requestedFit.firstFitValue, zeroDistUnitA), zeroDistUnitA);
        // The second requested point is printed only when its range is positive.
        if(requestedFit.secondFitRange > 0.0)
        {
            txt += String.format(" 指定された2点目距離　%.1f%-6s　測定値　" + valueFormat,
                    UnitConverter.toBaseUnits(requestedFit.secondFitRange, this.calcSettings.outputXUnit), this.calcSettings.outputXUnit,
                    UnitConverter.toBaseUnits(requestedFit.secondFitValue, zeroDistUnitB), zeroDistUnitB);
        }
        // A negative zeroPointMode adds a parenthesized note to the requested-points line.
        if(this.shotState.zeroPointMode < 0)
        {
            txt += " (ゼロ点補正値)";
        }
        txt += "\n";

        // Calculated values come from toSelectedUnit, so they are heights or velocities from the
        // new trajectory, matching the kind of the measured values.
        txt += String.format("計算された1点目距離　%.1f%-6s　測定値　" + valueFormat + "\t",
                UnitConverter.toBaseUnits(this.shotState.firstFitRange, this.calcSettings.outputXUnit), this.calcSettings.outputXUnit,
                UnitConverter.toBaseUnits(this.toSelectedUnit(this.shotState.firstFitRange), zeroDistUnitA), zeroDistUnitA);
        if(requestedFit.secondFitRange > 0.0)
        {
            txt += String.format(" 計算された2点目距離　%.1f%-6s　測定値　" + valueFormat + "\t",
                    UnitConverter.toBaseUnits(this.shotState.secondFitRange, this.calcSettings.outputXUnit), this.calcSettings.outputXUnit,
                    UnitConverter.toBaseUnits(this.toSelectedUnit(requestedFit.secondFitRange), zeroDistUnitB), zeroDistUnitB);
        }
        else
        {
            txt += "\n";
        }
        txt += "\n";

        // The measured values are put back into shotState because the recalculation overwrote
        // them.
        this.shotState.firstFitValue = requestedFit.firstFitValue;
        this.shotState.secondFitValue = requestedFit.secondFitValue;

        logMessage(txt, this.outputWriter);

        // Restores the units switched at the start; status is 0 here.
        this.calcSettings.copyFrom(cs);//RESTORE original unit system
        return status;
    }



    /**
     * Trajectory height at the given distance, calculated for the selected unit system.
     */
    private double toSelectedUnit(double yards)
    {
        if(UnitConverter.isVelocityUnit(this.calcSettings.firstHeightUnit))
        {
            return this.engine.velocityAt(yards);
        }
        else
        {
            return this.engine.heightAt(yards);
        }
    }
    /**
     * Calculate Maximum Point Blank Range (MPBR), or MDSR when the
     * trajectory rise exceeds half the PBR width.
     *
     * @return 0, or a negative error code
     */
    final int calcMpbr()
    {
        // Solves the maximum point blank range, recalculates the trajectory with it and logs the
        // result; any failure returns -1 after logging.
        String txt = "";

        // The MPBR phase claims 80 progress points with divisor 0.4, leaving more for the table
        // than the other phases do.
        setProgressStep(80, 0.4);

        // do BC correction if necessary
        this.engine.updateDragCoefficient(this.shotState, this.calcSettings);
        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\nBC補正計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);

            return -1;
        }

        // MPBR calculation
        this.engine.solveMPBR(this.shotState, this.calcSettings);
        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                txt += "\n" + this.calcSettings.message;
            }
            txt += "\nMPBR計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);

            return -1;
        }

        // The solver's computed range is copied into the field the report prints.
        this.shotState.pointBlankRange = this.shotState.computedPointBlankRange;

        // The trajectory runs to 1.1 times maxRange, so 500 gives 550.
        this.engine.integrateTrajectory(this.shotState.maxRange * 1.1,
                BallisticSolver.clampCoefficient(this.shotState.zeroRange),
                true,
                false, true, false, false, false,
                this.shotState, this.calcSettings);

        if(Double.isNaN(this.shotState.errorValue))
        {
            if(this.calcSettings.message != null)
            {
                // txt is still empty at this point, so assigning the message gives the same text
                // as appending it.
                txt = this.calcSettings.message;
            }
            txt += "\nMPBRの計算で弾道計算に失敗し、計算の継続を中止しました。\n";
            logMessage(txt, this.outputWriter);

            return -1;
        }

        // flag for "MPBR" or "MDSR" string
        String mpbr_or_mdsr="MPBR";
        // MDSR is chosen when sight height exceeds half the PBR width: sight height 2.0 and width
        // 3.0 give 2.0 > 1.5, so MDSR.
        if(this.shotState.sightHeight > this.shotState.pbrWidth/2)
        {
            mpbr_or_mdsr="MDSR";
        }

        txt += this.calcSettings.title + "\n"+mpbr_or_mdsr+"計算の結果表示　";
        txt = txt + BallisticsReport.formatWithTimestamp("\n\n");
        if(mpbr_or_mdsr.equals("MDSR")){
            // Max Defined System Range mode
            txt += report.formatRange(mpbr_or_mdsr+"　%.1f", this.shotState.nearPointBlankRange, "%.1f", this.shotState.pointBlankRange, this.calcSettings.outputXUnit);
        }else{
            // Max Point Blank Range mode
            txt += report.formatValue(mpbr_or_mdsr+"　%.1f%s", this.shotState.pointBlankRange, this.calcSettings.outputXUnit);
        }
        txt += report.formatValue("\tゼロ距離　%.1f%s", this.shotState.zeroRange, this.calcSettings.outputXUnit);
        txt += report.formatValue("\tPBR幅　%.1f%s", this.shotState.pbrWidth, this.calcSettings.outputYUnit);
        // When the PBR width unit differs from the Y output unit (ignoring case), the width is
        // also shown in its own unit.
        if(! this.calcSettings.outputYUnit.equalsIgnoreCase(this.calcSettings.pbrWidthUnit))
        {
            txt += String.format("(%.1f%s)", UnitConverter.toBaseUnits(this.shotState.pbrWidth, this.calcSettings.pbrWidthUnit), this.calcSettings.pbrWidthUnit);
        }
        logMessage(txt + "\n\n", this.outputWriter);
        return 0;
    }

    /**
     * Runs the calculation selected by the calculation mode, then writes the
     * trajectory table and the elapsed time. Called from the background worker.
     */
    final void runInBackground()
    {
        try
        {
            // The path is kept so a late write error can be reported with it.
            String path = this.calcSettings.csvFileName;
            if(this.calcSettings.isOutputCSV)
            {
                // openOutput may return null, in which case the run logs only to the text area.
                this.outputWriter = openOutput(path);
            }
            // The report is built before dispatch because calcBallisticResult and calcMpbr format
            // through it.
            this.report = new BallisticsReport(this.shotState, this.calcSettings, this.engine);

            int status;
            // calcMode 2 is MPBR, 1 is the fit, 3 is the offset survey and any other value the
            // plain trajectory.
            if(this.calcSettings.calcMode == 2)
            {
                status = calcMpbr();
            }
            else if(this.calcSettings.calcMode == 1)
            {
                status = fitAndReport();
            }
            else if(this.calcSettings.calcMode == 3)
            {
                status = calcOffsetSurvey();
            }
            else
            {
                status = calcBallisticResult();
            }

            // On failure the phase has already logged its message; the writer is closed and the
            // table is skipped.
            if(status < 0)
            {
                if(this.outputWriter != null)
                {
                    this.outputWriter.close();
                }
                return;
            }

            // close out the finished phase and give the remaining progress to the table
            progressMonitor.setProgress((int)Math.round(this.progressStep));
            // The table gets the points left over: 100 minus 90 leaves 10, claimed below with
            // divisor 1.0 so raw counts map one to one.
            this.progressRemaining -= this.progressStep;
            if(this.progressRemaining < 0.0)
            {
                this.progressRemaining = 0.0;
            }
            setProgressStep((int)Math.round(this.progressRemaining), 1.0);

            String header = this.report.buildReport(this.report.flagValue()) + "\n\n";
            logMessage(header + this.report.buildTableRow() + "\n", this.outputWriter);

            double maxRange = this.shotState.maxRange;
            double step = this.shotState.rangeStep;
            // The extremes get starting values here and are overwritten from the interpolator
            // after the loop.
            this.resultMinA = 0.0;
            this.resultMinB = 0.0;
            this.resultMaxA = Double.NEGATIVE_INFINITY;
            this.resultMaxB = Double.POSITIVE_INFINITY;

            // one table row per range step
            for(double range = 0.0; range < maxRange + step / 2.0; range += step)
            {
                String line = this.report.buildRow(false, false, 0, range, this.engine);
                logConditional(line + "\n", this.outputWriter, this.batchMode);
                // Each row advances by step*100/maxRange rounded: step 25 and maxRange 100 add 25.
                advanceProgress((int)Math.round(step * 100.0 / maxRange));
            }

            // The interpolator's extremes are copied into both this runner and the shared settings
            // so callers can read them after the run.
            this.resultMaxB = this.engine.heightInterpolator.getXAtMax();
            this.resultMaxA = this.engine.heightInterpolator.getMaxValue();
            this.resultMinB = this.engine.heightInterpolator.getXAtMin();
            this.resultMinA = this.engine.heightInterpolator.getMinValue();
            this.calcSettings.resultMinB = this.resultMinB;
            this.calcSettings.resultMaxB = this.resultMaxB;
            this.calcSettings.resultMinA = this.resultMinA;
            this.calcSettings.resultMaxA = this.resultMaxA;

            // Survey mode publishes the offsets to the global result and settings and refreshes
            // the main view.
            if(this.calcSettings.calcMode == 3)
            {
                DKS2000.calcResult.horizontalOffset = this.shotState.horizontalOffset;
                DKS2000.calcResult.verticalOffset = this.shotState.verticalOffset;
                double verticalOffset = this.shotState.verticalOffset;
                double horizontalOffset = this.shotState.horizontalOffset;
                if(!Double.isNaN(verticalOffset))
                {
                    // Offsets print with two decimals, or one when the unit string contains "mm".
                    String format = "%.2f";
                    if(this.calcSettings.scopeVOffsetUnit.contains("mm"))
                    {
                        format = "%.1f";
                    }
                    this.calcSettings.scopeVOffset = String.format(format,
                            Double.valueOf(UnitConverter.toBaseUnits(verticalOffset, this.calcSettings.scopeVOffsetUnit)));
                    DKS2000.calcSettings.scopeVOffset = this.calcSettings.scopeVOffset;
                }
                if(!Double.isNaN(horizontalOffset))
                {
                    String format = "%.2f";
                    if(this.calcSettings.scopeHOffsetUnit.contains("mm"))
                    {
                        format = "%.1f";
                    }
                    this.calcSettings.scopeOffset = String.format(format,
                            Double.valueOf(UnitConverter.toBaseUnits(horizontalOffset, this.calcSettings.scopeHOffsetUnit)));
                    DKS2000.calcSettings.scopeOffset = this.calcSettings.scopeOffset;
                }
                DKS2000.updateMainView();
            }

            this.endTime = System.currentTimeMillis();
            String timeText = "計算所要時間 " + (this.endTime - this.startTime) + " ミリ秒\n";
            logConditional(timeText + "終了.\n", this.outputWriter, this.batchMode);
            // exportState runs after the table and timing line are logged.
            this.engine.exportState();
            // finish leaves the dialog at 99%.
            finish();
            if(this.outputWriter != null)
            {
                // checkError flushes and reports any error recorded during earlier prints; it is
                // turned into an IOException carrying the path, which the catch below shows as a
                // file IO error.
                if(this.outputWriter.checkError())
                {
                    throw new IOException(path);
                }
                closeWriter(this.outputWriter);
                // Cleared after closing so the finally block does not act on it again.
                this.outputWriter = null;
            }
        }
        catch(Exception e)
        {
            // Any exception, including one from the solver, ends in the file IO error dialog and
            // turns file output off.
            showIoError(this.outputWriter, e);
        }
        finally
        {
            // Closes the writer when it is still set, such as after an exception thrown between
            // opening and the normal close.
            if(this.outputWriter != null)
            {
                this.outputWriter.close();
            }
        }
    }
}
