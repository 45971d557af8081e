/*
 * Lets the user reshape the owner's drag-coefficient curve by dragging with the left mouse button,
 * and undo edits with the right button. A left press picks the curve point nearest the cursor.
 * Each drag event rebuilds savedValues from the owner's committed coefficients, moves that point
 * and its neighbours, and redraws with labels. Release pushes the pre-edit coefficients onto
 * owner.history, then copies savedValues into the curve and the solver tables. The editor shares
 * lastIndex (-1 meaning no active point), lastPoint, history and the label strings with
 * DragCurveFrame.
 */
package zendetro.ballistics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Stack;

import javax.swing.JRootPane;

final class CurveEditor extends ImagePanel {
	private int mouseButton = 0;
	private boolean dragging = false;
	private boolean changed = false;
	final double[] savedValues = new double[102];
	private double amplitude;
	private double decayRate;
	private double frequency;
	private boolean interactive;
	private DragCurveFrame owner;

	/**
	 * Scans points 0..findLastValid for the Mach number closest to the x value of pixel i,
	 * comparing squared differences; the strict comparison keeps the first of equal distances, and
	 * 0 is returned if nothing is scanned.
	 */
	private int nearestIndex(int i) {
		int idx = 0;
		double dist = Double.MAX_VALUE;
		int end = DragCurveFrame.findLastValid(this.owner.curveData.dragCoefficients);
		for (int index = 0; index <= end; index++) {
			double diff = this.owner.curveData.machNumbers[index] - this.owner.pixelToX(i);
			double sq = diff * diff;
			if (dist > sq) {
				dist = sq;
				idx = index;
			}
		}
		return idx;
	}

	// subtracts d from v and keeps the result between 1e-7 and 5
	private static double clampDelta(double v, double d) {
		// Example: v = 0.3 and d = 0.5 give -0.2, which is raised to 1e-7.
		double old = v - d;
		double lower = Math.max(old, 0.0000001);
		double upper = Math.min(lower, 5.0);
		return upper;
	}

	// offset for a neighbouring point, shaped by the selected curve type
	private double dragFactor(int idx, int curveType) {
		// delta is the signed Mach distance from the dragged point, and each branch uses its
		// absolute value. With the parameters set in mouseDragged, every type gives -1 at the
		// dragged point, so the returned offset equals amplitude there. At half the span, types 0
		// and 2 give 0 and type 1 gives -0.01.
		double delta = this.owner.curveData.machNumbers[this.owner.lastIndex] - this.owner.curveData.machNumbers[idx];
		double factor;
		if (curveType == 0) {
			if (delta < 0.0) {
				factor = -decayRate * delta + frequency;
			} else {
				factor = decayRate * delta + frequency;
			}
		} else if (curveType == 1) {
			if (delta < 0.0) {
				factor = -Math.pow(decayRate, -delta * frequency);
			} else {
				factor = -Math.pow(decayRate, delta * frequency);
			}
		} else {
			if (delta < 0.0) {
				factor = (Math.cos(-delta * frequency + decayRate) - 1.0) / 2.0;
			} else {
				factor = (Math.cos(delta * frequency + decayRate) - 1.0) / 2.0;
			}
		}
		return -amplitude * factor;
	}

	/**
	 * Draws the text twice: once near the cursor and once at the owner's fixed label position,
	 * each raised by yOffset.
	 */
	private void drawLabel(String text, Point position, Color color, int yOffset) {
		int cx = position.x;
		int cy = position.y;

		Graphics2D g2 = image.createGraphics();
		Font font = new Font("sq-AL", 0, 12);
		// Shifts the text left by about half its width at 12 pixels per character plus 12, and
		// never past the left edge. The y position is never above 12, so the text is not clipped
		// at the top.
		int x = cx - Math.round(text.length() * 12 / 2) - 12;
		if (x < 0) x = 0;
		int y = Math.max(cy + 8 - yOffset, 12);
		g2.setFont(font);
		g2.setColor(color);
		g2.drawString(text, x, y);
		g2.drawString(text, this.owner.labelX, this.owner.labelY - yOffset);
		g2.dispose();
	}

	private void drawLabels() {
		drawLabel(this.owner.statusText, this.owner.lastPoint, DragCurveFrame.colorText, 12);
		drawLabel(this.owner.dialogTitle, this.owner.lastPoint, DragCurveFrame.colorText, 24);
	}

	public final void resetEditState() {
		this.owner.history = new Stack();
	}

	public final void resetBuffer() {
		// Image type 2 is BufferedImage.TYPE_INT_ARGB. The panel's width and height are read back
		// from the new image after it is prepared.
		image = new BufferedImage(owner.plotSize.width, owner.plotSize.height, 2);
		prepareProcessedImage();
		width = image.getWidth(this.owner.getRootPane());
		height = image.getHeight(this.owner.getRootPane());
	}

	public CurveEditor(DragCurveFrame f, boolean b, JRootPane rootPane) {
		super();

		owner = f;
		image = new BufferedImage(f.plotSize.width, f.plotSize.height, 2);
		interactive = b;
		if (interactive) {
			// Mouse listeners are attached only in interactive mode, so a non-interactive editor
			// only displays the curve.
			addMouseMotionListener(this);
			addMouseListener(this);
		}
		prepareProcessedImage();
		// -1 marks that no point is selected yet, so the first left press picks one.
		f.lastIndex = -1;
		updateSize(rootPane);
	}

	@Override
	public void addNotify() {
		if (interactive) {
			super.addNotify();
			requestFocus();
		}
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		mouseButton = e.getButton();
		if (mouseButton == 1 && ! dragging) {
			dragging = true;
			// A point is only picked when none is active. savedValues starts as a copy of all 102
			// coefficients.
			if (owner.lastIndex == -1) {
				int x = e.getX();
				e.getY();
				owner.lastIndex = nearestIndex(x);
				System.arraycopy(this.owner.curveData.dragCoefficients, 0, savedValues, 0, 102);
				refresh();
			}
		}
		// right button undoes the last edit
		if (mouseButton == 3 && !dragging && !changed) {
			// Right-click runs only when no drag or uncommitted change is pending. It restores the
			// most recent snapshot into the curve and into savedValues, passing last valid index +
			// 1 as the point count to the solver.
			if (owner.history.empty())
				return;
			commitProcessed();
			Graphics2D g = image.createGraphics();
			System.arraycopy((double[]) owner.history.pop(), 0, owner.curveData.dragCoefficients, 0, 102);
			System.arraycopy(owner.curveData.dragCoefficients, 0, savedValues, 0, 102);
			owner.solver.tables.setCurve(owner.curveData.dragCoefficients, owner.curveData.machNumbers, DragCurveFrame.findLastValid(owner.curveData.dragCoefficients) + 1);
			owner.applyButton.setEnabled(true);
			owner.drawCurve(savedValues, DragCurveFrame.colorCurve, g, true);
			refresh();
			g.dispose();
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if (mouseButton == 1 && dragging) {
			if (owner.lastIndex >= 0 && changed) {
				// The coefficients from before this drag are pushed first and only then
				// overwritten with savedValues, so a later right-click restores the pre-drag
				// curve.
				owner.history.push(new double[220]);
				System.arraycopy(owner.curveData.dragCoefficients, 0, (double[]) owner.history.peek(), 0, owner.curveData.dragCoefficients.length);
				System.arraycopy(savedValues, 0, owner.curveData.dragCoefficients, 0, 102);
				owner.solver.tables.setCurve(owner.curveData.dragCoefficients, owner.curveData.machNumbers, DragCurveFrame.findLastValid(owner.curveData.dragCoefficients) + 1);
				refresh();
				changed = false;
				owner.lastIndex = -1;
				// Labels are drawn before lastPoint is cleared because drawLabel reads it.
				drawLabels();
				owner.lastPoint = null;
				owner.applyButton.setEnabled(true);
			}
			dragging = false;
		}
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (mouseButton == 1 && owner.lastIndex >= 0) {
			changed = true;
			int x = e.getX();
			e.getY();
			// The active point is recomputed on every event, so it follows the cursor
			// horizontally.
			owner.lastIndex = nearestIndex(x);
			e.getX();
			int y = e.getY();

			commitProcessed();
			Graphics2D g = image.createGraphics();
			int i = 1;
			int end = DragCurveFrame.findLastValid(owner.curveData.dragCoefficients);
			int curveType = owner.interpCombo.getSelectedIndex();
			int lowerDone = 0;
			int upperDone = 0;
			// savedValues is rebuilt from the committed coefficients each time, so offsets from
			// earlier drag events do not build up.
			System.arraycopy(owner.curveData.dragCoefficients, 0, savedValues, 0, end + 2);
			double scale = -1.0d / owner.rangeSlider.getValue();
			// dAmp is the point's stored value minus the y value under the cursor, times -1/slider
			// value. clampDelta later subtracts it; with a slider value of 2, the scale is -0.5.
			double dAmp = (savedValues[owner.lastIndex] - owner.pixelToY(y)) * scale;
			owner.clampSpinnerValue();
			double span = owner.scaleFactor;
			amplitude = dAmp;
			// These pairs make each falloff in dragFactor equal -1 at the dragged point. For
			// example, type 0 with span 0.4 gives decayRate 5 and factor 5*|delta| - 1.
			switch (curveType) {
				case 0:
					decayRate = 1 / (span / 2);
					frequency = -1;
					break;
				case 1:
					decayRate = 0.01d;
					frequency = 2 / span;
					break;
				case 2:
					decayRate = -Math.PI;
					frequency = -decayRate / (span / 2);
					break;
			}
			savedValues[owner.lastIndex] = clampDelta(savedValues[owner.lastIndex], dAmp);
			// move the neighbouring points within half the span on either side
			while (i <= 220) {
				if (owner.lastIndex - i >= 0) {
					if (Math.abs(owner.curveData.machNumbers[owner.lastIndex] - owner.curveData.machNumbers[owner.lastIndex - i]) < owner.scaleFactor / 2)
						savedValues[owner.lastIndex - i] = clampDelta(savedValues[owner.lastIndex - i], dragFactor(owner.lastIndex - i, curveType));
					else lowerDone = 1;
				} else lowerDone = 1;
				if (owner.lastIndex + i <= end) {
					if (Math.abs(owner.curveData.machNumbers[owner.lastIndex + i] - owner.curveData.machNumbers[owner.lastIndex]) < owner.scaleFactor / 2) {
						savedValues[owner.lastIndex + i] = clampDelta(savedValues[owner.lastIndex + i], dragFactor(owner.lastIndex + i, curveType));
					} else upperDone = 1;
				} else upperDone = 1;
				if (lowerDone != 0 && upperDone != 0)
					break;
				i++;
			}
			owner.drawCurve(savedValues, DragCurveFrame.colorCurve, g, true);
			g.dispose();
			int px = e.getX();
			int py = e.getY();
			if (owner.lastPoint == null)
				owner.lastPoint = new Point();
			owner.lastPoint.x = px;
			owner.lastPoint.y = py;
			// Unit index 0 shows the Mach number with four decimals; otherwise the Mach number
			// times 1120.27 is rounded to an integer.
			if (owner.unitCombo.getSelectedIndex()==0)
				owner.dialogTitle = "V " + String.format("%1.4f", owner.curveData.machNumbers[owner.lastIndex]);
			else
				owner.dialogTitle = "V " + String.format("%4d", Math.round(owner.curveData.machNumbers[owner.lastIndex] * 1120.27));
			owner.statusText = "G " + String.format("%1.4f", savedValues[owner.lastIndex]);
			drawLabels();
			refresh();
		}
	}
}
