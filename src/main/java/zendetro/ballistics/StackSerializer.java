package zendetro.ballistics;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Stack;

import javax.imageio.ImageIO;

import zendetro.chart.model.ChartState;
import zendetro.chart.model.Drawing;
import zendetro.chart.model.PointD;
import zendetro.chart.model.Segment;
import zendetro.dks.model.Snapshot;

/**
 * This class serializes application data into a {@code Stack}, each value followed by its tag.
 * The data are restored from a {@code Stack} using the same methods with reverse order of operations.
 */
public final class StackSerializer {

	/**
	 * Pushes the specified string to the stack.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the string to push.
	 */
	private static void pushTagged(String tag, Stack stack, String data) {		
		// The value goes below its tag, so a reader pops the tag first, picks the field by it and
		// then pops the value.
		stack.push(data);
		stack.push(tag);
	}
	
	/**
	 * Pushes the specified point that carries integer coordinates.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the point to push.
	 */
	public static void pushPoint(String tag, Stack stack, Point data) {
		// x goes below y, which is why popPoint pops y first. Both methods must change together.
		stack.push(Integer.toString(data.x));
		stack.push(Integer.toString(data.y));
		stack.push(tag);
	}
	
	/**
	 * Retrieves a previously serialized point value from the stack.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public static Point popPoint(Stack stack) {
		Point result = new Point();
		try {
			// An empty stack throws EmptyStackException and a non-string element throws
			// ClassCastException. Neither is caught here.
			result.y = Integer.parseInt((String)stack.pop());
			result.x = Integer.parseInt((String)stack.pop());
		} 
		catch (NumberFormatException err) {
			// A malformed number ends the process with status 1 after it is reported.
			DKS2000.logError(err, "SerializedTargetDataNeo Point");
			System.exit(1);
		}
		return result;		
	}
	
	/**
	 * Pushes the specified integer value.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the value to push.
	 */
	public static void pushInteger(String tag, Stack stack, Integer data) {
		// The value is unboxed, so data must not be null.
		stack.push(Integer.toString(data));
		stack.push(tag);
	}
	
	/**
	 * Retrieves a previously serialized integer value from the stack.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public static int popInteger(Stack stack) {
		int result = 1;
		String temp = (String)stack.pop();
		try {
			result = Integer.parseInt(temp);
		} 
		catch (NumberFormatException err) {
			DKS2000.logError(err, "SerializedTargetDataNeo Integer");
			System.exit(1);
		}
		return result;
	}
	
	/**
	 * Pushes the specified boolean value.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the value to push.
	 */
	public static void pushBoolean(String tag, Stack stack, Boolean data) {
		stack.push(Boolean.toString(data));
		stack.push(tag);
	}
	
	/**
	 * Retrieves a previously serialized boolean value from the stack.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public static Boolean popBoolean(Stack stack) {
		Boolean result = false;
		String temp = (String)stack.pop();
		try {
			// Boolean.valueOf accepts any string and returns true only for "true" in any letter
			// case.
			result = Boolean.valueOf(temp);
		} 
		catch (NumberFormatException err) {
			DKS2000.logError(err, "SerializedTargetDataNeo Boolean");
			System.exit(1);
		}
		return result;
	}
	
	/**
	 * Pushes the specified double value.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the value to push.
	 */
	private static void pushDouble(String tag, Stack stack, Double data) {
		// Double.toString and Double.valueOf round-trip exactly, including "NaN" and "Infinity".
		// For example, 0.1 is stored as "0.1".
		stack.push(Double.toString(data));
		stack.push(tag);
	}
	
	/**
	 * Retrieves a previously serialized double value from the stack.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public static double popDouble(Stack stack) {
		double result = Double.NaN;
		String temp = (String)stack.pop();
		try {
			result = Double.valueOf(temp);
		} 
		catch (NumberFormatException err) {
			DKS2000.logError(err, "SerializedTargetDataNeo Double");
			System.exit(1);
		}
		return result;
	}
	
	/**
	 * Pushes the specified color to the stack.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the color to push.
	 */
	private static void pushColor(String tag, Stack stack, Color data) {
		// getRGB keeps the alpha byte, and popColor reads it back with hasalpha true. A
		// half-transparent red 0x80FF0000 is stored as the negative string "-2130771968", which
		// parseInt accepts.
		stack.push(Integer.toString(data.getRGB()));
		stack.push(tag);
	}
	
	/**
	 * Retrieves a previously serialized color value from the stack.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public final Color popColor(Stack stack) {
		return new Color(popInteger(stack), true);
	}
	
	/**
	 * Pushes the specified data vector.
	 * @param stack  the stack where to push.
	 * @param data  the point to push.
	 */
	private static void pushVector(Stack stack, PointD data) {
		// No tag is pushed here. Callers add one tag for the whole group, and popVector reads y
		// before x.
		stack.push(Double.toString(data.x));
		stack.push(Double.toString(data.y));
	}
	
	/**
	 * Retrieves a previously serialized data vector.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public final PointD popVector(Stack stack) {
		PointD result = new PointD();
		result.y = popDouble(stack);
		result.x = popDouble(stack);
		return result;
	}
	
	/**
	 * Pushes the specified tagged data vector.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the point to push.
	 */
	public final void pushVectorTagged(String tag, Stack stack, PointD data) {
		pushVector(stack, data);
		stack.push(tag);
	}
	
	/**
	 * Pushes the specified vector segment.
	 * @param tag  the tag to push.
	 * @param stack  the stack where to push.
	 * @param data  the vector segment to push.
	 */
	private void pushVectorPair(String tag, Stack stack, Segment data) {
		// start goes below end, so popVectorPair restores end first.
		pushVector(stack, data.start);
		pushVector(stack, data.end);
		stack.push(tag);
	}
	
	/**
	 * Retrieves a previously serialized vector segment.
	 * @param stack  the stack where to pop.
	 * @return  a retrieved value.
	 */
	public final Segment popVectorPair(Stack stack) {
		Segment result = new Segment(0.0);
		result.end = popVector(stack);
		result.start = popVector(stack);
		return result;
	}
	
	/**
	 * Retrieves a previously serialized {@code Stack} object of points.
	 * @param stack  the storage for a serialized {@code Stack} object.
	 * @return  a retrieved {@code Stack} object of points.
	 */
	public final Stack popStackList(Stack stack) {
		Stack result = new Stack();
		// The count lies above the points. toRecord pushes the list from last to first, so the
		// first pop yields item 0 and the result keeps the original order: for items A, B, C the
		// pushes are C, B, A and the pops are A, B, C.
		int n = popInteger(stack);
		for (int i = 0; i < n; i++) {
			result.push(popVector(stack));
		}
		return result;
	}
	
	/**
	 * Encodes the image in the specified format.
	 * @param image  the image to encode, may be {@code null}.
	 * @param format  the image format name.
	 * @return  the encoded bytes, or an empty array when there is no image.
	 */
	private static byte[] encodeImage(BufferedImage image, String format) {
		ByteArrayOutputStream byteArrayOutputStream;
		if (image != null) {
			// 1024 is only the starting capacity, and the stream grows as needed.
			byteArrayOutputStream = new ByteArrayOutputStream(1024);
			try {
				// ImageIO.write returns false without writing when no writer exists for the
				// format, and that also yields an empty array.
				ImageIO.write(image, format, byteArrayOutputStream);
			} 
			catch (IOException e) {
				// The IOException is rethrown unchecked as text only, so it is not kept as a
				// cause.
				throw new IllegalStateException(e.toString());
			}
			return byteArrayOutputStream.toByteArray();
		} 
		else {
			// An empty array means there is no image. toRecord uses null instead for an image
			// shared with the source shot.
			return new byte[0];
		}
	}
	
	/**
	 * Converts the specified {@code TargetData} instance to the {@code Snapshot} version.
	 * @param target  the instance to convert.
	 * @return  the target data snapshot.
	 */
	public final Snapshot toRecord(TargetData target){
		Snapshot result = new Snapshot();
		
		//-------- Adding array list of points --------
		for (int i = target.items.size() - 1; i >= 0 ; i--) {
			pushVector(result.items, (PointD)target.items.get(i));
		}
		pushInteger("1", result.items, target.items.size());

		//-------- Adding Quad --------
		pushVector(result.items, target.quad.corner1);
		pushVector(result.items, target.quad.corner2);
		pushVector(result.items, target.quad.corner3);
		pushVector(result.items, target.quad.corner4);
		result.items.push("2");
		
		//-------- Vector Pairs --------
		pushVectorPair("3", result.items, target.sideA);
		pushVectorPair("4", result.items, target.sideB);
		
		//-------- Strings --------
		pushTagged("5", result.items, target.label);
		pushTagged("6", result.items, target.name);
		
		//-------- Image -------- 		
		//The image is encoded only when the instance has no source shot:
		if (target.source == null) {
			// The default is written back into target before tag "28" is pushed further down, so
			// the format stored there matches the one used for encoding.
			if (target.format == null) {
				target.format = "JPG";
			}
			result.data = encodeImage(target.image, target.format);
		}
		//The image is shared with the source shot:
		else {
			result.data = null;
		}
		
		//-------- Double values --------
		pushDouble("7", result.items, target.offsetX);
		pushDouble("8", result.items, target.offsetY);
		pushDouble("9", result.items, target.offsetZ);
		pushDouble("10", result.items, target.extentX);
		pushDouble("11", result.items, target.lineWidth);
		pushDouble("12", result.items, target.ratio);
		pushVectorTagged("13", result.items, target.origin);
		pushDouble("14", result.items, target.scale);
		pushDouble("15", result.items, target.pitch);
		pushColor("16", result.items, target.primaryColor);
		pushColor("17", result.items, target.secondaryColor);
		pushColor("18", result.items, target.tertiaryColor);
		pushDouble("19", result.items, target.spacing);
		pushDouble("20", result.items, target.extentY);
		
		//-------- Integer values --------
		pushInteger("21", result.items, target.columns);
		pushInteger("22", result.items, target.rows);
		
		//-------- Vectors --------
		if (target.axisX != null) {
			pushVectorPair("23", result.items, target.axisX);
		}
		if (target.axisY != null) {
			pushVectorPair("24", result.items, target.axisY);
		}
		if (target.center != null) {
			pushVectorTagged("25", result.items, target.center);
		}
		
		pushDouble("26", result.items, target.angle);
		pushInteger("27", result.items, target.index);
		
		//-------- Image Format --------
		pushTagged("28", result.items, target.format);
		
		//-------- Booleans --------
		pushBoolean("29", result.items, target.visible);
		
		//-------- Integer values --------
		pushInteger("30", result.items, target.gridCount);
		pushInteger("31", result.items, target.gridStep);
		pushInteger("32", result.items, target.gridOffset);
		
		//-------- Booleans --------
		pushBoolean("33", result.items, target.flipX);
		pushBoolean("34", result.items, target.showScale);
		pushBoolean("35", result.items, target.showLabels);
		
		//-------- Double values --------
		pushDouble("36", result.items, target.marginA);
		pushDouble("37", result.items, target.depth);
		
		//-------- Integer values --------
		pushInteger("38", result.items, target.precision);
		
		//-------- Strings --------
		pushTagged("39", result.items, target.unitType);
		pushTagged("40", result.items, target.unitLength);
		pushTagged("41", result.items, target.pitchDisplay);
		pushTagged("42", result.items, target.nUnit);
		pushTagged("43", result.items, target.sDisplay);
		pushTagged("44", result.items, target.sUnit);
		pushTagged("45", result.items, target.NDisplay);
		pushTagged("46", result.items, target.hUnit);
		pushTagged("47", result.items, target.hDisplay);
		pushTagged("48", result.items, target.tDisplay);
		pushTagged("49", result.items, target.kUnit);
		pushTagged("50", result.items, target.kDisplay);
		pushTagged("51", result.items, target.MUnit);
		pushTagged("52", result.items, target.MDisplay);
		pushTagged("53", result.items, target.NUnit);
		pushTagged("54", result.items, target.gDisplay);
		pushTagged("55", result.items, target.gUnit);
		pushTagged("56", result.items, target.tUnit);
		pushTagged("57", result.items, target.maxValue);
		pushTagged("58", result.items, target.angleUnit);
		pushTagged("59", result.items, target.rangeUnit);
		
		//-------- Colors --------
		pushColor("60", result.items, target.colorOne);
		pushColor("61", result.items, target.colorTwo);
		pushColor("62", result.items, target.colorThree);
		
		//-------- Strings --------
		pushTagged("63", result.items, target.defaultText);
		pushTagged("64", result.items, target.noneLabel1);
		pushTagged("65", result.items, target.noneLabel2);
		pushTagged("66", result.items, target.noneLabel3);
		pushTagged("67", result.items, target.typeName);
		
		//-------- Booleans --------
		pushBoolean("68", result.items, target.showMarks);
		pushBoolean("69", result.items, target.showText);
		
		//-------- Strings --------
		pushVectorTagged("70", result.items, target.overlay);
		pushTagged("71", result.items, target.note);
		pushTagged("72", result.items, target.comment);
		pushTagged("73", result.items, target.unitA);
		pushTagged("74", result.items, target.unitB);
		pushBoolean("75", result.items, target.useOverlay);
		
		return result;
		
		
	}
	
	/**
	 * Pushes, for every drawing, the index of its parent drawing, or -1 when it has none.
	 * @param stack  the stack where to push.
	 * @param set  the chart state holding the drawings.
	 * @return  the same stack.
	 */
	public static Stack pushShotIndices(Stack stack, ChartState set) {
		// Parents are matched by identity, not by equals. The elements pushed are Integer objects
		// rather than strings, unlike the tagged values.
		for (int i = 0; i < set.items.size(); i++) {
			Drawing shot = (Drawing) set.items.get(i);
			if (shot.parent != null) {
				for (int j = 0; j < set.items.size(); j++) {
					if (set.items.get(j) == shot.parent) {
						stack.push(j);
						break;
					}
				}
			} else {
				stack.push(-1);
			}
		}		
		return stack;
	}
	
	/**
	 * Checks whether both vectors have equal coordinates.
	 * @param a  the first vector.
	 * @param b  the second vector.
	 * @return  {@code true} if the coordinates are equal.
	 */
	public static boolean sameVector(PointD a, PointD b) {
		// The comparison is exact. A NaN coordinate makes a vector unequal even to itself, while
		// 0.0 and -0.0 count as equal.
		if (a.x != b.x) {
			return false;
		} 
		else if (a.y != b.y) {
			return false;
		}			
		return true;
	}
	
	/**
	 * Checks whether both segments have equal end points.
	 * @param a  the first segment.
	 * @param b  the second segment.
	 * @return  {@code true} if the segments are equal.
	 */
	public final boolean sameVectorPair(Segment a, Segment b) {
		if (!sameVector(a.start, b.start)) {
			return false;
		}
		return sameVector(a.end, b.end);
	}
	
	/**
	 * Compares two strings, either of which may be {@code null}.
	 * @param a  the first string.
	 * @param b  the second string.
	 * @return  {@code true} if both are {@code null} or equal.
	 */
	public static boolean sameString(String a, String b) {
		if (a == null && b == null) {
			return true;
		} 
		else if (a == null || b == null) {
			return false;
		} 
		return a.equals(b);		
	}
	
}
