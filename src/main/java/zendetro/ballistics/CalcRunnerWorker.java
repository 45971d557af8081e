/*
 * Runs a CalcRunner calculation on a SwingWorker thread: doInBackground stamps the start time,
 * installs the request runner as the engine's monitor and calls runInBackground; done then closes
 * any open output writer, calls finish, and shows the owning frame at the configured size or the
 * owning panel.
 */
package zendetro.ballistics;

import javax.swing.SwingWorker;

final class CalcRunnerWorker extends SwingWorker
{

    private final CalcRunner request;
    private CalcRunner owner;

    @Override
    public final void done()
    {
        // The writer is cleared after closing so the runner keeps no closed stream.
        if(owner.outputWriter != null)
        {
            owner.closeWriter(owner.outputWriter);
            owner.outputWriter = null;
        }
        owner.finish();
        if(owner.frameOwner != null)
        {
            owner.frameOwner.onComputed();
            owner.frameOwner.setSize(DKS2000.calcSettings.ballisticsFrameWidth,
									 DKS2000.calcSettings.ballisticsFrameHeight);
            owner.frameOwner.setVisible(true);
        }
        if(owner.panelOwner != null)
        {
            // A cancelled run hides the panel instead of showing results.
            if(!isCancelled())
            {
                owner.panelOwner.showResults();
                owner.panelOwner.setVisible(true);
            } else
            {
                owner.panelOwner.setVisible(false);
            }
        }
    }

    @Override
    public final Object doInBackground()
    {
        owner.startTime = System.currentTimeMillis();
        owner.engine.setMonitor(request);
        owner.runInBackground();
        // On cancel, done runs only through the call SwingWorker makes
        // on the event thread.
        return null;
    }

    public CalcRunnerWorker(CalcRunner pO, CalcRunner pR)
    {
        super();
        owner = pO;
        request = pR;
    }
}
