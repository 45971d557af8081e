package zendetro.chart.model;

import javax.swing.SwingWorker;

/**
 * 保存・読み込みをバックグラウンドで実行するためのSwingWorker。
 */

final class ChartTask extends SwingWorker {

	/**
	 * 呼び出し元。
	 */
	private ChartWriter writer;

	/*
	 * コンストラクタ。
	 */
	public ChartTask(ChartWriter writer, ChartWriter arg) {
		super();
		this.writer = writer;
	} // end of Construct

	/*
	 * 処理の終了時。
	 * @see javax.swing.SwingWorker#done
	 */
	@Override
	public final void done() {
		// SwingWorker calls done on the event dispatch thread after the background work ends.
		writer.finish();

	} // end of done

	/**
	 * doInBackground。
	 *    処理を構成する直接のメソッド。
	 * @return null
	 * @see javax.swing.SwingWorker#doInBackground()
	 */
	@Override
	public final Object doInBackground() {
		// 初期化
		final ChartTask worker = this;
		boolean ioSuccess = false;

		if (worker.writer.loading) {
			// The value stored here is true when the operation did not succeed, and it is written
			// to owner.cancelRequested.
			ioSuccess = (worker.writer.load() != true);
		} else {
			ioSuccess = (worker.writer.save() != true);
		} // end of if C
		if (worker.isCancelled()) {
			worker.done();
		} // end of if C

		// 失敗したかどうかを呼び出し元へ記録する。
		worker.writer.owner.cancelRequested = ioSuccess;
		return null;

	} // end of doInBackground

} // end of ChartTask
