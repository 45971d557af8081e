/*
 * Runs a save or load of shot tally data on a SwingWorker while a progress dialog is shown. Saving
 * packs the aggregate's settings, one snapshot per shot and each shot's parent index into a
 * History object, then serialises it to outputPath. Loading reads that object back, rebuilds a
 * ShotAggregateData from it and copies the result into the current aggregate. The constructor
 * opens the dialog, start runs the worker, and finish, reached from the worker's done, reports the
 * project's cancel flag to the chart frame and closes the dialog.
 */
package zendetro.ballistics;

import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Stack;

import javax.swing.JOptionPane;

import zendetro.dks.model.History;
import zendetro.dks.model.Snapshot;

/***********************************************************************
 *                           <<TallyJob>>                              *
 ***********************************************************************/

public final class TallyJob
{
    CalcSettings project = null;
    private TallyWorker worker  = null;
    private ShotAggregateData config = null;
    private TargetChartFrame reporter = null;
    private String outputPath = null;   /* path of the tally binary file */
    
    /**
     * Static, so the dialog and progress value are shared by all jobs; each new job replaces them.
     */
    private static ProgressDialog progressBar = null;
    private ProgressDialogLauncher engine = null;
    private static double progressValue = 0;
    /**
     * When true, the worker calls loadResult instead of saveResult.
     */
    boolean loadMode = false;

    /* <<コンストラクタ>> */

    public TallyJob(final CalcSettings project, final CalcResult table, final ShotAggregateData config, final String path,
                    final boolean loadMode, final TargetChartFrame parent)
    {
        this.project = project;
        this.reporter = parent;
        this.config = config;
        this.outputPath = path;
        this.engine = new ProgressDialogLauncher(project, table, parent);
        this.loadMode = loadMode;
        progressBar = this.engine.show();
        progressBar.setProgress(0);
        // Progress restarts from zero for each job.
        progressValue = 0;
    } /* TallyJob() */

    /* <<先頭部>> */

    public final synchronized void start()
    {
        this.worker = new TallyWorker(this, this);
        this.worker.execute();
    }

    public final boolean isCancelled()
    {
        // Needs start to have created the worker first.
        return (this.worker.isCancelled());
    }

    public final void finish()
    {
        this.reporter.onDataRefreshed(this.project.cancelRequested);
        progressBar.setProgress(99);
        progressBar.finish();
    }

    public static void advanceProgress()
    {
        final double completed = 100;
        // Each step closes an eighth of the gap to 100, capped at 95, so calls from zero show 12,
        // 23, 33; finish then jumps to 99.
        progressValue += (completed - progressValue) / 8;
        if (progressValue >= completed - 5) progressValue = completed - 5;
        final int value = (int)Math.floor(progressValue);
        progressBar.setProgress(value);
    }

    /* <<**進行**>> */

    final boolean saveResult()
    {
        final StackSerializer s = new StackSerializer();
        final History history = new History();
        final String prefix = this.project.idPrefix;
        // Header values are pushed under tags 1 to 7, with the points copied into java.awt.Point.
        StackSerializer.pushInteger("1", history.undoStack, Integer.valueOf(this.config.count));
        s.pushVectorTagged("2", history.undoStack, this.config.position);
        StackSerializer.pushPoint("3", history.undoStack, new Point(this.config.startPoint.x, this.config.startPoint.y));
        StackSerializer.pushPoint("4", history.undoStack, new Point(this.config.endPoint.x, this.config.endPoint.y));
        StackSerializer.pushPoint("5", history.undoStack, new Point(this.config.anchorPoint.x, this.config.anchorPoint.y));
        StackSerializer.pushBoolean("6", history.undoStack, Boolean.valueOf(this.config.paused));
        StackSerializer.pushBoolean("7", history.undoStack, Boolean.valueOf(this.config.finished));
        history.redoStack = new Stack<>();
        int count = 0;
        for (final TargetData shot : this.config.shots)
        {
            count++;
            advanceProgress();
            final String suffix = String.valueOf(count).replace(" ", "");
            // Shots in the aggregate are renamed in place to the project prefix plus their 1-based
            // position, so the third shot gets prefix + "3".
            shot.name = prefix + suffix;
            final Snapshot snapshot = s.toRecord(shot);
            history.redoStack.add(snapshot);
            // Checked after the snapshot is added, so a cancel stops the loop with the current
            // shot included.
            if (this.worker.isCancelled() || this.project.cancelRequested)
            {
                history.changed = false;
                break;
            }
        }

        /* index of each shot's parent, or its own index when it has none */
        for (int ix = 0; ix < this.config.shots.size(); ix++)
        {
            final TargetData shot = this.config.shots.get(ix);
            if (shot.source != null)
            {
                // Parents are matched by identity; a source missing from the list adds nothing, so
                // later entries no longer line up with shot positions.
                for (int jx = 0; jx < this.config.shots.size(); jx++)
                {
                    if (this.config.shots.get(jx) == shot.source)
                    {
                        history.pending.add(Integer.valueOf(jx));
                        break;
                    }
                }
            }
            else
            {
                history.pending.add(Integer.valueOf(ix));
            }
        }
        history.changed = true;
        // A cancel request returns before the file is opened, so any existing file is left as it
        // was.
        if (this.project.cancelRequested || !history.changed) return(false);

        try
        {
            advanceProgress();
            // false opens the file for overwrite rather than append; both streams close when the
            // block ends.
            try (final FileOutputStream filestream = new FileOutputStream(this.outputPath, false);
                 final ObjectOutputStream stream = new ObjectOutputStream(filestream))
            {
                stream.writeObject(history);
            }
        }
        catch (Exception error)
        {
            String text = "標的集計バイナリデータを書き込み中にIOエラーが発生しました。\n";
            text += "ランタイムエラーコード　" + error.getMessage() + "\n" + error;
            JOptionPane.showMessageDialog(this.reporter, text, "標的集計図 ", JOptionPane.ERROR_MESSAGE);
            DKS2000.logError(error, text);
            return(false);
        }
        return(true);
    }

    final boolean loadResult()
    {
        advanceProgress();
        if (this.project.cancelRequested) return (false);

        History stack = null;
        try
        {
            try (final FileInputStream filestream = new FileInputStream(this.outputPath);
                 final ObjectInputStream istream = new ObjectInputStream(filestream))
            {
                // A file holding another type fails the cast, which the catch below reports like
                // an I/O error.
                stack = (History)istream.readObject();
            }
        }
        catch (Exception error)
        {
            String text = "標的集計バイナリデータの読み込み中にエラーが発生しました。\n";
            text += "ランタイムエラーコード　" + error.getMessage() + "\n" + error;
            JOptionPane.showMessageDialog(this.reporter, text, "標的集計図 ", JOptionPane.ERROR_MESSAGE);
            DKS2000.logError(error, text);
            return (false);
        }

        advanceProgress();
        final ShotAggregateData da = new ShotAggregateData(this.project, stack, this);
        // An incomplete rebuild or a cancel leaves the current aggregate unchanged.
        if (this.project.cancelRequested || !da.complete) return (false);

        advanceProgress();
        // copyFrom updates the existing aggregate in place, so holders of config see the loaded
        // data.
        this.config.copyFrom(da);
        return (true);
    }
} /* TallyJob */
