/*
 * Background worker that runs a tally job's save or load and hands completion back to the job.
 */
package zendetro.ballistics;

import javax.swing.SwingWorker;

final class TallyWorker extends SwingWorker
{
    private TallyJob owner;

    public TallyWorker(final TallyJob owner, final TallyJob reporter)
    {
        this.owner = owner;
    }

    @Override
    public final void done()
    {
        this.owner.finish();
    }

    @Override
    public final Object doInBackground()
    {
        final TallyWorker w = this;
        final boolean aborted;
        if (!w.owner.loadMode)
        {
            aborted = (!w.owner.saveResult());
        }
        else
        {
            aborted = (!w.owner.loadResult());
        }
        if (w.isCancelled()) w.done();
        // A failed save or load is recorded as a cancel request, which finish reports to the chart
        // frame.
        w.owner.project.cancelRequested = aborted;
        return (null);
    }
}
