package zendetro.ballistics;

import java.awt.Point;
import java.util.Stack;

import zendetro.chart.model.ChartState;
import zendetro.chart.model.Drawing;
import zendetro.chart.model.PointD;
import zendetro.dks.model.History;
import zendetro.dks.model.Snapshot;

/**
 * This class aggregates {@code TargetData} instances to provide a complete data snapshot 
 * to serialize shots on the stack.
 */
public final class ShotAggregateData {

	/**
	 * {@code Stack} of the {@code TargetData} shots.
	 */
	public Stack<TargetData> shots;
	
	/**
	 * The count value.
	 */
	public int count;
	
	/**
	 * The position.
	 */
	public PointD position = new PointD(0.0, 0.0);
	
	/**
	 * The start point.
	 */
	public Point startPoint = new Point(0, 0);
	
	/**
	 * The end point.
	 */
	public Point endPoint = new Point(0, 0);
	
	/**
	 * The anchor point.
	 */
	public Point anchorPoint = new Point(0, 0);
	
	/**
	 * The flag indicating that all shots were loaded.
	 */
	public boolean complete = true;
	
	/**
	 * The pausing job flag.
	 */
	public boolean paused = false;
	
	/**
	 * The job finishing flag.
	 */
	public boolean finished = false;

	
	/**
	 * The simple instance constructor.
	 */
	public ShotAggregateData() {
		shots = new Stack();		
	}
	
	/**
	 * Loads the complete job snapshot from the history.
	 * @param settings  the calculation settings.
	 * @param record  the record of the job.
	 * @param job  the background job itself.
	 */
	public ShotAggregateData(CalcSettings settings, History record, TallyJob job) {
		StackSerializer serializer = new StackSerializer();
		
		//-------- Loading processing data --------
		int key;
		// This loop consumes undoStack completely. Each step pops a numeric tag and then the value
		// stored under it. Tags 1 to 7 here follow this class's own scheme, not the one toRecord
		// uses.
		while(!record.undoStack.empty()) {			
			key = Integer.parseInt((String)record.undoStack.pop());
			switch(key) {
				case 1: this.count = StackSerializer.popInteger(record.undoStack); break;
				case 2: this.position = serializer.popVector(record.undoStack); break;
				case 3: this.startPoint = StackSerializer.popPoint(record.undoStack); break;
				case 4: this.endPoint = StackSerializer.popPoint(record.undoStack); break;
				case 5: this.anchorPoint = StackSerializer.popPoint(record.undoStack); break;
				case 6: this.paused = StackSerializer.popBoolean(record.undoStack); break;
				case 7: this.finished = StackSerializer.popBoolean(record.undoStack); break;
				// Any other tag ends the process with status 1.
				default: 
					DKS2000.log("Parameter not found at ShotAggregateData.");
					System.exit(1);
			}
		}
		
		//-------- Restoring modified shots --------
		this.shots = new Stack();
		Snapshot snapshot;
		//Loading shot data from the activity history:
		for (Object entry : record.redoStack) {
			TallyJob.advanceProgress();
			snapshot = (Snapshot)entry;
			TargetData shot = new TargetData(snapshot);
			this.shots.add(shot);
			//Stop if the job was cancelled, loading was interrupted or the shot is flagged:
			if (job.isCancelled() || settings.cancelRequested || shot.imageMissing) {
				this.complete = false;
				return;
			}				
		}
		//Making references to the source images:
		for (int i = 0; i < this.shots.size(); i++) {
			TargetData shot = (TargetData)this.shots.get(i);
			if (shot.image == null) {
				// pending holds the source index for each shot and must contain Integer values for
				// this cast.
				shot.source = (TargetData)this.shots.get((int)record.pending.get(i));
				shot.image = shot.source.image;
			} 
			else {
				shot.source = null;
			}
		}
		this.complete = true;
	}
	
	/**
	 * Copies the data of the specified instance into this one.
	 * @param composite  the instance to copy from.
	 * @return  this instance.
	 */
	public final ShotAggregateData copyFrom(ShotAggregateData composite) {
		//-------- Copies shots --------
		this.shots = new Stack();
		// Only the list is new. The TargetData objects are shared with composite.
		composite.shots.stream().forEach((target -> {
			this.shots.add(target);
		}));
		
		//-------- Copies other data --------
		this.count = composite.count;
		this.position.copyFrom(composite.position);
		this.startPoint.setLocation(composite.startPoint);
		this.endPoint.setLocation(composite.endPoint);
		this.anchorPoint.setLocation(composite.anchorPoint);
		this.complete = composite.complete;
		this.paused = composite.paused;
		this.finished = composite.finished;
		
		return this;
	}
	
	/**
	 * Creates a {@code ShotAggregateData} instance from a {@code ChartState} instance.
	 * @param set  the {@code ChartState} instance to use.
	 */
	public ShotAggregateData(ChartState set) {
		this.shots = new Stack();
		
		//-------- Copies shots from chart --------
		set.items.stream().forEach((shot -> {
			this.shots.add(new TargetData((Drawing) shot));
		}));
		
		//-------- Reads parent references --------
		StackSerializer serializer = new StackSerializer();
		// parentRef.get(i) is the parent index of drawing i, which matches shot i because both
		// follow the order of set.items.
		Stack parentRef = serializer.pushShotIndices(new Stack(), set);
		//-------- Links shots to their source images --------
		for (int i = 0; i < this.shots.size(); i++) {
			TargetData shot = (TargetData)this.shots.get(i);
			if (shot.image == null) {
				shot.source = (TargetData)this.shots.get((int)parentRef.get(i));
				shot.image = shot.source.image;
			} 
			else {
				shot.source = null;
			}
		}
		
		//-------- Copies other data --------
		this.count = set.selected;
		this.position.copyFrom(set.center);
		this.startPoint.setLocation(set.corner);
		this.endPoint.setLocation(set.anchor);
		this.anchorPoint.setLocation(set.cursor);
		// An aggregate built from a chart never starts paused or finished.
		this.paused = false;
		this.finished = false;
		this.complete = set.valid;
	
	}
		
}
