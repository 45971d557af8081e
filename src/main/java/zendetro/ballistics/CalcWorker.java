/*
 * Runs UnitConverterFrame.calculate on a SwingWorker background thread: the constructor captures
 * the frame, mode and start and end values, doInBackground raises the DecimalMath flag around the
 * calculation, and done hands completion back to the frame.
 */
package zendetro.ballistics;

import javax.swing.SwingWorker;

// 非同期実行
final class CalcWorker extends SwingWorker {
    private ParsedNumber startValue = null;
    private ParsedNumber endValue = null;
    private int mode = 0;
    private UnitConverterFrame mainFrame;

    public CalcWorker(UnitConverterFrame frame0, int option,
                      ParsedNumber start, ParsedNumber end) {
        super();
        mainFrame = frame0;
        mode = option;
        startValue = start;
        endValue = end;
    } // ワーカー

    @Override
    public final void done() {
        UnitConverterFrame.finishCalculation(mainFrame, true);
    } // 完了時

    @Override
    public final Object doInBackground() {
        // The flag is lowered only after calculate returns.
        DecimalMath.setFlag(true);
        UnitConverterFrame.calculate(mainFrame, mode, startValue, endValue);
        DecimalMath.setFlag(false);
        done();
        return null;
    } // 実行
}
