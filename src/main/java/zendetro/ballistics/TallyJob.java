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
    
    private static ProgressDialog progressBar = null;
    private ProgressDialogLauncher engine = null;
    private static double progressValue = 0;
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
        this.loadMode = !loadMode;
        progressBar = this.engine.show();
        progressBar.setProgress(0);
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
        return (this.worker.isCancelled());
    }

    public final void finish()
    {
        this.reporter.onDataRefreshed(this.project.aborted);
        progressBar.setProgress(99);
        progressBar.finish();
    }

    public static void advanceProgress()
    {
        final double completed = 100;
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
        StackSerializer.putEntry("1", history.entries, Integer.valueOf(this.config.mode));
        s.putEntry("2", history.entries, this.config.header);
        StackSerializer.putEntry("3", history.entries, new Point(this.config.topLeft.x, this.config.topLeft.y));
        StackSerializer.putEntry("4", history.entries, new Point(this.config.bottomRight.x, this.config.bottomRight.y));
        StackSerializer.putEntry("5", history.entries, new Point(this.config.bottomRight.x, this.config.bottomRight.y));
        StackSerializer.putEntry("6", history.entries, Boolean.valueOf(this.config.gridVisible));
        StackSerializer.putEntry("7", history.entries, Boolean.valueOf(this.config.labelVisible));
        history.snapshots = new Stack<>();
        int count = 0;
        for (final ShotRecord shot : (Stack<ShotRecord>)this.config.shots)
        {
            count++;
            advanceProgress();
            final String suffix = String.valueOf(count).replace(" ", "");
            shot.label = prefix + suffix;
            final Snapshot snapshot = s.toSnapshot(shot);
            history.snapshots.add(snapshot);
            if (this.worker.isCancelled() || this.project.aborted)
            {
                history.changed = false;
                break;
            }
        }

        /* index of each shot's parent, or its own index when it has none */
        for (int ix = 0; ix < this.config.shots.size(); ix++)
        {
            final ShotRecord shot = (ShotRecord)this.config.shots.get(ix);
            if (shot.parent != null)
            {
                for (int jx = 0; jx < this.config.shots.size(); jx++)
                {
                    if (this.config.shots.get(jx) == shot.parent)
                    {
                        history.parentIndexes.add(Integer.valueOf(jx));
                        break;
                    }
                }
            }
            else
            {
                history.parentIndexes.add(Integer.valueOf(ix));
            }
        }
        history.changed = true;
        if (this.project.aborted || !history.changed) return(false);

        try
        {
            advanceProgress();
            final FileOutputStream filestream = new FileOutputStream(this.outputPath, false);
            final ObjectOutputStream stream = new ObjectOutputStream(filestream);
            stream.writeObject(history);
            stream.close();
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
        if (this.project.aborted) return (false);

        History stack = null;
        try
        {
            final FileInputStream filestream = new FileInputStream(this.outputPath);
            final ObjectInputStream istream = new ObjectInputStream(filestream);
            stack = (History)istream.readObject();
            istream.close();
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
        if (this.project.aborted || !da.complete) return (false);

        advanceProgress();
        this.config.copyFrom(da);
        return (true);
    }
} /* TallyJob */
