package zendetro.ballistics;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 単位変換ライブラリ
 */
public final class UnitConverter {

	/**
	 * 内部単位(フィート系)の値を指定された表示単位の値に変換する。
	 */
	public static double toBaseUnits(double value, String inputUnit) {
		// Starts from the internal value and scales it once for the first branch whose unit
		// matches, ignoring case. For example, 300 feet with "m" gives 300 × 0.3048 = 91.44, and
		// with "yard" gives 100. A null unit throws NullPointerException at the first
		// equalsIgnoreCase call.
		double inputValue = value;
		if (inputUnit.equalsIgnoreCase("yard")) {
			// Internal lengths are feet, so yards are a third of the value: 300 → 100.
			inputValue = inputValue / 3.0;
		} else if (inputUnit.equalsIgnoreCase("G1") || inputUnit.equalsIgnoreCase("G7")) {
			// 抗力係数モデルには単位が無いので変換しない
		} else if (inputUnit.equalsIgnoreCase("y")) {
			inputValue = inputValue / 3.0;
		} else if (inputUnit.equalsIgnoreCase("mile")) {
			// 5280 feet make one mile, so 5280 → 1.
			inputValue = inputValue / 5280.0;
		} else if (inputUnit.equalsIgnoreCase("m")) {
			inputValue = inputValue * 0.3048;
		} else if (inputUnit.equalsIgnoreCase("km")) {
			// Feet to metres, then metres to kilometres: 1000 feet → 0.3048 km.
			inputValue = inputValue * 0.3048 / 1000.0;
		} else if (inputUnit.equalsIgnoreCase("cm")) {
			// One foot is 30.48 cm, so 2 feet → 60.96.
			inputValue = inputValue * 0.3048 * 100.0;
		} else if (inputUnit.equalsIgnoreCase("mm")) {
			inputValue = inputValue * 0.3048 * 1000.0;
		} else if (inputUnit.equalsIgnoreCase("inch")) {
			inputValue = inputValue * 12.0; // 1feetは12インチ
		} else if (inputUnit.equalsIgnoreCase("in")) {
			// Same factor as "inch": this is only a second spelling of that unit.
			inputValue = inputValue * 12.0; // 1feetは12インチ
		} else if ((inputUnit.equalsIgnoreCase("feet")
				|| inputUnit.equalsIgnoreCase("ft")
				|| inputUnit.equalsIgnoreCase("fps"))) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("m/s")) {
			// Internal speed is fps, so 3000 fps → 914.4 m/s.
			inputValue = inputValue * 0.3048;
		} else if (inputUnit.equalsIgnoreCase("mph")) {
			// Dividing by 1760 and then by 3 is dividing by 5280, then × 3600 turns per-second
			// into per-hour: 88 fps → 60 mph.
			inputValue = inputValue / 1760.0 / 3.0 * 60.0 * 60.0;
		} else if (inputUnit.equalsIgnoreCase("km/h")) {
			// Metres per second × 3.6 gives km/h: 100 fps → 30.48 m/s → 109.728 km/h.
			inputValue = inputValue * 0.3048 / 1000.0 * 60.0 * 60.0;
		} else if (inputUnit.equalsIgnoreCase("Ｆ")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("℃")) {
			// Internal temperature is °F, so 68 → (68 − 32) × 5 / 9 = 20 ℃.
			inputValue = (inputValue - 32.0) * 5.0 / 9.0;
		} else if (inputUnit.equalsIgnoreCase("grain")) {
			// Internal mass is pounds, and a pound is 7000 grains here: 0.02 → 140.
			inputValue = inputValue * 7000.0;
		} else if (inputUnit.equalsIgnoreCase("g")) {
			// Pounds to grains, then grains to grams: 1 pound → 7000 × 0.06479891 = 453.59237 g.
			inputValue = inputValue * 0.06479891 * 7000.0;
		} else if (inputUnit.equalsIgnoreCase("kg")) {
			// Same as the gram branch, then divided by 1000: 1 pound → 0.45359237 kg.
			inputValue = inputValue * 0.06479891 * 7000.0 / 1000.0;
		} else if (inputUnit.equalsIgnoreCase("lbs")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("Oz")) {
			// Sixteen ounces per pound: 0.5 → 8.
			inputValue = inputValue * 16.0;
		} else if (inputUnit.equalsIgnoreCase("ft\uff65lbf")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("Nm")) {
			inputValue = inputValue * 1.355817;
		} else if (inputUnit.equalsIgnoreCase("hPa")) {
			// Internal pressure is mmHg. The exact inputs 760 and 750 map to fixed results, and
			// these pair with the exact checks in parseToBaseUnits, so 760 → 1013.25 → 760 returns
			// the same number. Any other value is scaled by 1013.25 / 760, so 700 → about 933.26.
			if (inputValue == 760.0) {
				// 標準気圧 760mmHg → 1013.25hPa
				inputValue = 1013.25;
			} else if (inputValue == 750.0) {
				inputValue = 1000.0;
			} else {
				inputValue = inputValue / 760.0 * 1013.25;
			}
		} else if (inputUnit.equalsIgnoreCase("mmHg")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("inHg")) {
			// As with hPa, 750 and 760 map to fixed readings that parseToBaseUnits maps back
			// exactly. Other values are divided by 25.4 mm per inch, so 762 → 30.
			if (inputValue == 750.0) {
				inputValue = 29.53;
			} else if (inputValue == 760.0) {
				inputValue = 29.92;
			} else {
				inputValue = inputValue / 25.4;
			}
		} else if (inputUnit.equalsIgnoreCase("%") || inputUnit.equalsIgnoreCase("\u3000")
				|| inputUnit.equalsIgnoreCase("Rad")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("°")) {
			// Internal angles are radians; × 360 / 2π gives degrees, so π/2 → 90. "DEG" below uses
			// the same formula.
			inputValue = inputValue * 360.0 / 2.0 / Math.PI;
		} else if (inputUnit.equalsIgnoreCase("DEG")) {
			inputValue = inputValue * 360.0 / 2.0 / Math.PI;
		} else if (inputUnit.equalsIgnoreCase("Grad")) {
			// A full turn is 400 grad, so π/2 → 100.
			inputValue = inputValue * 400.0 / 2.0 / Math.PI;
		} else if (inputUnit.equalsIgnoreCase("GRD")) {
			inputValue = inputValue * 400.0 / 2.0 / Math.PI;
		} else if (inputUnit.equalsIgnoreCase("MOA")) {
			// Degrees × 60 gives minutes of angle: 0.001 rad → about 0.0573° → about 3.4377.
			inputValue = inputValue * 360.0 / 2.0 / Math.PI * 60.0;
		} else if (inputUnit.equalsIgnoreCase("MIL")) {
			// Counts how many angles of atan(0.001) fit into the value: 0.002 rad → about 2.0.
			inputValue = inputValue / Math.atan(0.001);
		} else if (inputUnit.equalsIgnoreCase("IPHY")) {
			// Same counting with atan(1/3600) as the step: 1/3600 rad → about 1.0.
			inputValue = inputValue / Math.atan(1.0 / 3600.0);
		} else if (inputUnit.equalsIgnoreCase("G2") || inputUnit.equalsIgnoreCase("G5")
				|| inputUnit.equalsIgnoreCase("G6") || inputUnit.equalsIgnoreCase("G7")
				|| inputUnit.equalsIgnoreCase("G8") || inputUnit.equalsIgnoreCase("GS")
				|| inputUnit.equalsIgnoreCase("GL") || inputUnit.equalsIgnoreCase("Gf")) {
			// 抗力係数モデルには単位が無いので変換しない
		} else {
			// Any unit with no branch, such as the fractional click units "1/4MOA" or "0.2MIL"
			// that parseToBaseUnits accepts, ends here with NumberFormatException, so callers
			// reading free text must be ready for it.
			throw new NumberFormatException("Unexpected unit.");
		}
		return inputValue;
	}

	/**
	 * メートル系の長さを指定された単位の値に変換する。
	 */
	public static double fromBaseUnits(double inputValue, String outputUnitString) {
		// The input here is in metres, not feet; every factor below divides by 0.3048 only when
		// the target is a foot-based unit.
		double returnValue = inputValue;

		// 91.44 m → 300 feet → 100 yards.
		if (outputUnitString.equalsIgnoreCase("yard")) {
			returnValue = returnValue / 0.3048 / 3.0;
		} else if (outputUnitString.equalsIgnoreCase("y")) {
			returnValue = returnValue / 0.3048 / 3.0;
		} else if (outputUnitString.equalsIgnoreCase("mile")) {
			// 1609.344 m → 5280 feet → 1 mile.
			returnValue = returnValue / 0.3048 / 5280.0;
		} else if (outputUnitString.equalsIgnoreCase("m")) {
			// そのまま
		} else if (outputUnitString.equalsIgnoreCase("km")) {
			// Metric targets only shift the decimal point: 1500 m → 1.5 km.
			returnValue = returnValue / 1000.0;
		} else if (outputUnitString.equalsIgnoreCase("cm")) {
			returnValue = returnValue * 100.0;
		} else if (outputUnitString.equalsIgnoreCase("mm")) {
			returnValue = returnValue * 1000.0;
		} else if (outputUnitString.equalsIgnoreCase("inch")) {
			// 0.0254 m → about 0.0833 feet → 1 inch.
			returnValue = returnValue / 0.3048 * 12.0;
		} else if (outputUnitString.equalsIgnoreCase("in")) {
			returnValue = returnValue / 0.3048 * 12.0;
		} else if (outputUnitString.equalsIgnoreCase("feet")) {
			returnValue = returnValue / 0.3048;
		} else if (outputUnitString.equalsIgnoreCase("ft")) {
			returnValue = returnValue / 0.3048;
		}

		// A unit with no branch, such as an angle or mass unit, falls through and the metre value
		// comes back unchanged; unlike toBaseUnits, nothing is thrown.
		return returnValue;
	}

	/**
	 * 指定された単位の長さをメートルに、角度単位をラジアンに変換する。
	 */
	public static double toSiUnits(double value, String inputUnit) {
		// Lengths are first brought to feet and then turned into metres by the shared × 0.3048 at
		// the end, so each branch only has to reach feet. For example, 1 yard → 3 feet → 0.9144 m.
		double inputValue = value;
		if (inputUnit.equalsIgnoreCase("yard")) {
			inputValue = inputValue * 3.0;
		} else if (inputUnit.equalsIgnoreCase("km")) {
			// Dividing by 0.3048 and later multiplying by it cancel out, so 1 km → 1000 m.
			inputValue = inputValue / 0.3048 * 1000.0;
		} else if (inputUnit.equalsIgnoreCase("mile")) {
			inputValue = inputValue * 5280.0;
		} else if (inputUnit.equalsIgnoreCase("y")) {
			inputValue = inputValue * 3.0;
		} else if (inputUnit.equalsIgnoreCase("m")) {
			// The division here and the final × 0.3048 cancel, so metres come back as given, up to
			// double rounding.
			inputValue = inputValue / 0.3048;
		} else if (inputUnit.equalsIgnoreCase("cm")) {
			inputValue = inputValue / 0.3048 / 100.0;
		} else if (inputUnit.equalsIgnoreCase("mm")) {
			inputValue = inputValue / 0.3048 / 1000.0;
		} else if (inputUnit.equalsIgnoreCase("inch")) {
			// 12 inches → 1 foot → 0.3048 m.
			inputValue = inputValue / 12.0;
		} else if (inputUnit.equalsIgnoreCase("in")) {
			inputValue = inputValue / 12.0;
		} else if (!inputUnit.equalsIgnoreCase("feet") && !inputUnit.equalsIgnoreCase("ft")) {
			// 角度単位はラジアンにして返す
			if (inputUnit.equalsIgnoreCase("MOA")) {
				// The angle branches return radians at once and skip the final × 0.3048: 60 MOA →
				// π/180 ≈ 0.01745. Any unit listed nowhere in this method, like feet and ft,
				// reaches the last line and is treated as feet.
				return inputValue / 360.0 * 2.0 * Math.PI / 60.0;
			}
			if (inputUnit.equalsIgnoreCase("MIL")) {
				// n MIL is n times atan(0.001) radians.
				return inputValue * Math.atan(0.001);
			}
			if (inputUnit.equalsIgnoreCase("IPHY")) {
				return inputValue * Math.atan(1.0 / 3600.0);
			}
		}
		// Every length branch arrives here in feet; this turns it into metres.
		return inputValue * 0.3048;
	}

	/**
	 * 内部単位の値を指定された表示単位の値にDecimalで変換する。
	 */
	public static BigDecimal toBaseUnitsDecimal(BigDecimal value, int MAX_SCALE,
			String inputUnit) {
		// Follows the same unit table as toBaseUnits in BigDecimal, rounding to MAX_SCALE decimal
		// places at most steps. Factors are first set to MAX_SCALE too, so MAX_SCALE must hold all
		// of a factor's digits. With MAX_SCALE 2, 0.3048 becomes 0.30, and 1000 feet gives 300.00
		// m, not 304.80.
		BigDecimal inputValue = value;
		// HALF_EVEN sends a tie to the even neighbour: at scale 2, 2.345 → 2.34 and 2.355 → 2.36.
		final RoundingMode scaleMode = RoundingMode.HALF_EVEN;
		if (inputUnit.equalsIgnoreCase("yard")) {
			// The quotient is rounded to MAX_SCALE: with scale 4, 1 foot → 0.3333 yards.
			inputValue = inputValue
					.divide(BigDecimal.valueOf(3).setScale(MAX_SCALE, scaleMode),
							MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("G1") || inputUnit.equalsIgnoreCase("G7")) {
			// 抗力係数モデルには単位が無いので変換しない
		} else if (inputUnit.equalsIgnoreCase("y")) {
			inputValue = inputValue
					.divide(BigDecimal.valueOf(3).setScale(MAX_SCALE, scaleMode),
							MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("mile")) {
			// 5280 feet → 1.0000… mile at MAX_SCALE.
			inputValue = inputValue.divide(
					BigDecimal.valueOf(5280).setScale(MAX_SCALE, scaleMode),
					MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("m")) {
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(0.3048).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("km")) {
			// Uses the folded factor 0.0003048 in place of × 0.3048 / 1000; it needs MAX_SCALE of
			// at least 7 to keep all its digits.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(0.0003048).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("cm")) {
			// The single factor 30.48 replaces × 0.3048 × 100: 2 feet → 60.96 cm.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(30.48).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("mm")) {
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(304.8).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("inch")) {
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(12).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("in")) {
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(12).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if ((inputUnit.equalsIgnoreCase("feet")
				|| inputUnit.equalsIgnoreCase("ft")
				|| inputUnit.equalsIgnoreCase("fps"))) {
			// 何もしない
		} else if (inputUnit.equalsIgnoreCase("m/s")) {
			// Same factor as the "m" length branch: 3000 fps → 914.4 m/s.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(0.3048).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("mph")) {
			// Divides first, then multiplies by a factor that also has scale MAX_SCALE, with no
			// final setScale, so the result has scale 2 × MAX_SCALE. With MAX_SCALE 10, 88 fps →
			// 0.0166666667 × 3600 = about 60.00000012.
			inputValue = inputValue.divide(BigDecimal.valueOf(5280), MAX_SCALE, scaleMode)
					.multiply(BigDecimal.valueOf(3600).setScale(MAX_SCALE, scaleMode));
		} else if (inputUnit.equalsIgnoreCase("km/h")) {
			// 1.09728 is 0.3048 × 3.6, so 100 fps → 109.728 km/h.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(1.09728).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("Ｆ")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("℃")) {
			// The subtraction and × 5 are exact; only the division by 9 rounds: 68 → 36 × 5 / 9 =
			// 20 ℃.
			inputValue = inputValue.subtract(BigDecimal.valueOf(32))
					.multiply(BigDecimal.valueOf(5))
					.setScale(MAX_SCALE, scaleMode).divide(
							BigDecimal.valueOf(9), MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("grain")) {
			// 0.02 pound → 140 grains.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(7000).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("g")) {
			// Rounds after the first product; the last product of two MAX_SCALE factors has no
			// setScale, so it has scale 2 × MAX_SCALE. 1 pound → 453.59237 g.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(0.06479891).setScale(MAX_SCALE,
							scaleMode)).setScale(MAX_SCALE, scaleMode).multiply(
					BigDecimal.valueOf(7000).setScale(MAX_SCALE, scaleMode)
							.setScale(MAX_SCALE, scaleMode));
		} else if (inputUnit.equalsIgnoreCase("kg")) {
			// 6.479891e-5 folds the gram factor and / 1000 together. BigDecimal.valueOf goes
			// through Double.toString, and this factor needs MAX_SCALE of at least 11 to keep all
			// its digits.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(6.479891e-5).setScale(MAX_SCALE,
							scaleMode)).setScale(MAX_SCALE, scaleMode)
					.multiply(
							BigDecimal.valueOf(7000).setScale(MAX_SCALE,
									scaleMode).setScale(MAX_SCALE, scaleMode));
		} else if (inputUnit.equalsIgnoreCase("lbs")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("Oz")) {
			// 0.5 pound → 8 oz.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(16).setScale(MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("ft\uff65lbf")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("Nm")) {
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(1.355817).setScale(MAX_SCALE,
							scaleMode)).setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("hPa")) {
			// A single factor of 1.33322 hPa per mmHg, with none of the fixed cases of
			// toBaseUnits, so 760 → 1013.2472 here, not 1013.25.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(1.33322).setScale(MAX_SCALE,
							scaleMode)).setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("mmHg")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("inHg")) {
			// 762 mmHg → 30 inHg at MAX_SCALE.
			inputValue = inputValue.divide(
					BigDecimal.valueOf(25.4).setScale(MAX_SCALE, scaleMode),
					MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("%") || inputUnit.equalsIgnoreCase("\u3000")
				|| inputUnit.equalsIgnoreCase("Rad")) {
			// 標準単位そのまま
		} else if (inputUnit.equalsIgnoreCase("°")) {
			// rad から度に変換
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(180).divide(DecimalMath.pi, MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("DEG")) {
			// 180 / DecimalMath.pi is worked out at MAX_SCALE first and then applied, so π/2 comes
			// out near 90, with a precision set by both MAX_SCALE and DecimalMath.pi.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(180).divide(DecimalMath.pi, MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("Grad")) {
			// 200/π turns radians into grad: π/2 → about 100.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(200).divide(DecimalMath.pi, MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("GRD")) {
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(200).divide(DecimalMath.pi, MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("MOA")) {
			// 10800/π is 180/π × 60, so radians go straight to minutes of angle.
			inputValue = inputValue.multiply(
					BigDecimal.valueOf(10800).divide(DecimalMath.pi, MAX_SCALE, scaleMode))
					.setScale(MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("MIL")) {
			// Divides by the decimal parsed from UnitConverterFrame.tinyConstantText and rounded
			// to MAX_SCALE. If that text is not a plain decimal number, new BigDecimal throws
			// NumberFormatException.
			inputValue = inputValue.divide(new BigDecimal(
					UnitConverterFrame.tinyConstantText).setScale(MAX_SCALE,
					scaleMode), MAX_SCALE, scaleMode);
		} else if (inputUnit.equalsIgnoreCase("IPHY")) {
			// Same as the MIL branch, with the divisor parsed from
			// UnitConverterFrame.secondConstantText.
			inputValue = inputValue.divide(new BigDecimal(
					UnitConverterFrame.secondConstantText).setScale(MAX_SCALE,
					scaleMode), MAX_SCALE, scaleMode);
		} else {
			// Units accepted by toBaseUnits but missing here, such as G2, G5, G6, G8, GS, GL and
			// Gf, end in NumberFormatException.
			throw new NumberFormatException("Unexpected unit.");
		}
		return inputValue;
	}

	/**
	 * 末尾に単位の付いた文字列を読み込み、内部単位(フィート系)の値に変換する。
	 */
	public static double parseToBaseUnits(String inputString, String assignedUnit) {
		// 単位文字を消さないと数値変換に失敗する
		if (!inputString.endsWith(assignedUnit)) {
			// The unit must be the exact tail of the text, checked case-sensitively, even though
			// the branches below ignore case: "100yard" passes with "yard", "100YARD" does not.
			throw new NumberFormatException("No unit found.");
		}
		// The unit is used as a regular expression anchored with $, so only its trailing copy is
		// cut: "12.5m" with "m" → "12.5". A longer unit that ends in the given one keeps its head:
		// "5mm" with "m" leaves "5m", which parseDouble then rejects with NumberFormatException.
		String outputNumberTextString = inputString.replaceAll(assignedUnit + "$", "");
		// Double.parseDouble ignores surrounding whitespace and throws NumberFormatException for
		// any other leftover text.
		double val = Double.parseDouble(outputNumberTextString);

		if (assignedUnit.equalsIgnoreCase("yard")) {
			val = val * 3;
		} else if (assignedUnit.equalsIgnoreCase("km")) {
			// 1 km → 1 / 0.3048 × 1000 ≈ 3280.84 feet.
			val = val / 0.3048;
			val = val * 1000.0;
		} else if (assignedUnit.equalsIgnoreCase("mile")) {
			val = val * 5280;
		} else if (assignedUnit.equalsIgnoreCase("y")) {
			val = val * 3;
		} else if (assignedUnit.equalsIgnoreCase("m")) {
			// 91.44 m → 300 feet.
			val = val / 0.3048;
		} else if (assignedUnit.equalsIgnoreCase("cm")) {
			// 30.48 cm → 100 / 100 = 1 foot.
			val = val / 0.3048;
			val = val / 100.0;
		} else if (assignedUnit.equalsIgnoreCase("mm")) {
			val = val / 0.3048;
			val = val / 1000.0;
		} else if (assignedUnit.equalsIgnoreCase("inch")) {
			val = val / 12.0;
		} else if (assignedUnit.equalsIgnoreCase("in")) {
			val = val / 12.0;
		} else if ((assignedUnit.equalsIgnoreCase("feet") || assignedUnit.equalsIgnoreCase("ft"))
				|| assignedUnit.equalsIgnoreCase("ft\uff65lbf")) {
			// 何もしない
		} else if (assignedUnit.equalsIgnoreCase("Nm")) {
			val = val / 1.355817;
		} else if (assignedUnit.equalsIgnoreCase("fps")) {
			// 標準単位
		} else if (assignedUnit.equalsIgnoreCase("m/s")) {
			val = val / 0.3048;
		} else if (assignedUnit.equalsIgnoreCase("km/h")) {
			// Metres to feet, kilometres to metres, then two divisions by 60 turn per-hour into
			// per-second: 109.728 km/h → 100 fps.
			val = val / 0.3048;
			val = val * 1000.0;
			val = val / 60.0;
			val = val / 60.0;
		} else if (assignedUnit.equalsIgnoreCase("mph")) {
			// 1760 × 3 = 5280 feet per mile, then / 3600: 60 mph → 88 fps.
			val = val * 1760.0 * 3.0;
			val = val / 60.0;
			val = val / 60.0;
		} else if (assignedUnit.equalsIgnoreCase("Ｆ")) {
			// 標準単位そのまま
		} else if (assignedUnit.equalsIgnoreCase("℃")) {
			// 20 ℃ → 20 × 9 / 5 + 32 = 68 °F.
			val = val * 9.0 / 5.0 + 32.0;
		} else if (assignedUnit.equalsIgnoreCase("grain")) {
			val = val / 7000.0;
		} else if (assignedUnit.equalsIgnoreCase("g")) {
			// 453.59237 g → 7000 grains → 1 pound.
			val = val / 0.06479891 / 7000.0;
		} else if (assignedUnit.equalsIgnoreCase("kg")) {
			// 1 kg → 1000 / 453.59237 ≈ 2.2046 pounds.
			val = val / 0.06479891 / 7000.0 * 1000.0;
		} else if (assignedUnit.equalsIgnoreCase("lbs")) {
			// 標準単位そのまま
		} else if (assignedUnit.equalsIgnoreCase("Oz")) {
			val = val / 16.0;
		} else if (assignedUnit.equalsIgnoreCase("hPa")) {
			// The == checks catch only those exact doubles; "1013.250" parses to the same double
			// and also takes the shortcut. Other values are scaled, so 933.26 → about 700 mmHg.
			if (val == 1013.25) {
				val = 760.0;
			} else if (val == 1000.0) {
				val = 750.0;
			} else {
				val = val / 1013.25 * 760.0;
			}
		} else if (assignedUnit.equalsIgnoreCase("mmHg")) {
			// 特に数値変換しない
		} else if (assignedUnit.equalsIgnoreCase("inHg")) {
			// Pairs 29.53 and 29.92 with 750 and 760, as toBaseUnits does; otherwise × 25.4, so 30
			// → 762.
			if (val == 29.53) {
				val = 750.0;
			} else if (val == 29.92) {
				val = 760.0;
			} else {
				val = val * 25.4;
			}
		} else if (assignedUnit.equalsIgnoreCase("%") || assignedUnit.equalsIgnoreCase("\u3000")
				|| assignedUnit.equalsIgnoreCase("Rad")) {
			// 標準単位そのまま
		} else if (assignedUnit.equalsIgnoreCase("°")) {
			// 90° → π/2 rad.
			val = val / 360.0 * 2.0 * Math.PI;
		} else if (assignedUnit.equalsIgnoreCase("DEG")) {
			val = val / 360.0 * 2.0 * Math.PI;
		} else if (assignedUnit.equalsIgnoreCase("Grad")) {
			// 100 grad → π/2 rad.
			val = val / 400.0 * 2.0 * Math.PI;
		} else if (assignedUnit.equalsIgnoreCase("GRD")) {
			val = val / 400.0 * 2.0 * Math.PI;
		} else if (assignedUnit.equalsIgnoreCase("MOA")) {
			// 60 MOA → π/180 rad.
			val = val / 360.0 * 2.0 * Math.PI / 60.0;
		} else if (assignedUnit.equalsIgnoreCase("MIL")) {
			// 2 MIL → 2 × atan(0.001) ≈ 0.002 rad.
			val = val * Math.atan(0.001);
		} else if (assignedUnit.equalsIgnoreCase("IPHY")) {
			val = val * Math.atan(1.0 / 3600.0);
		} else if (assignedUnit.equalsIgnoreCase("1/4MOA")) {
			// Each step is a quarter MOA, so 4 → the same as 1 MOA, π/10800 ≈ 0.000290888 rad.
			val = val / 4.0 / 360.0 * 2.0 * Math.PI / 60.0;
		} else if (assignedUnit.equalsIgnoreCase("1/8MOA")) {
			// Eighth-MOA steps: 8 → 1 MOA.
			val = val / 8.0 / 360.0 * 2.0 * Math.PI / 60.0;
		} else if (assignedUnit.equalsIgnoreCase("0.2MIL")) {
			// 5 steps of 0.2 MIL → 1 MIL ≈ atan(0.001) rad.
			val = val * 0.2 * Math.atan(0.001);
		} else if (assignedUnit.equalsIgnoreCase("0.1MIL")) {
			val = val * 0.1 * Math.atan(0.001);
		} else if (assignedUnit.equalsIgnoreCase("0.05MIL")) {
			// 20 steps of 0.05 MIL → 1 MIL.
			val = val * 0.05 * Math.atan(0.001);
		} else if (assignedUnit.equalsIgnoreCase("1/4IPHY")) {
			// 4 quarter-IPHY steps → atan(1/3600) rad.
			val = val / 4.0 * Math.atan(1.0 / 3600.0);
		} else if (assignedUnit.equalsIgnoreCase("1/8IPHY")) {
			val = val / 8.0 * Math.atan(1.0 / 3600.0);
		} else {
			// Units with no branch, including ones spelled in other cases that still fail the
			// endsWith check above, raise NumberFormatException.
			throw new NumberFormatException("Unexpected unit.");
		}
		return val;
	}

	/**
	 * 末尾に単位の付いた文字列を読み込み、内部単位の値にDecimalで変換する。
	 */
	public static BigDecimal parseToBaseUnitsDecimal(String inputString,
			int MAX_SCALE, String lastUnitString) {
		// Works like parseToBaseUnits but in BigDecimal, rounding HALF_EVEN to MAX_SCALE; the
		// fractional click units are not accepted here.
		final RoundingMode scaleMode = RoundingMode.HALF_EVEN;
		BigDecimal BigDecimal_val = BigDecimal.ZERO;
		// Same exact-tail check as parseToBaseUnits, case-sensitive.
		if (!inputString.endsWith(lastUnitString)) {
			throw new NumberFormatException("No unit found.");
		}

		// 単位文字列を削除して数値だけにする
		String outputNumberTextString = inputString.replaceAll(lastUnitString
				+ "$", "");

		// new BigDecimal accepts no surrounding whitespace, so " 12" throws NumberFormatException.
		// The value is rounded to MAX_SCALE at once: "1.23456" with MAX_SCALE 3 → 1.235.
		BigDecimal_val = new BigDecimal(outputNumberTextString).setScale(
				MAX_SCALE, scaleMode);

		if (lastUnitString.equalsIgnoreCase("yard")) {
			// 100 yards → 300.000… feet.
			BigDecimal_val = BigDecimal_val.multiply(BigDecimal.valueOf(3))
					.setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("km")) {
			// Dividing by the folded factor 0.0003048: 1 km → 3280.8398… feet at MAX_SCALE.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(0.0003048), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("mile")) {
			BigDecimal_val = BigDecimal_val.multiply(BigDecimal.valueOf(5280))
					.setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("y")) {
			BigDecimal_val = BigDecimal_val.multiply(BigDecimal.valueOf(3))
					.setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("m")) {
			// 91.44 m → 300 feet.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(0.3048), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("cm")) {
			// 30.48 cm → 1 foot.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(30.48), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("mm")) {
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(304.8), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("inch")) {
			// 12 inches → 1 foot.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(12), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("in")) {
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(12), MAX_SCALE, scaleMode);
		} else if ((lastUnitString.equalsIgnoreCase("feet") || lastUnitString
				.equalsIgnoreCase("ft"))
				|| lastUnitString.equalsIgnoreCase("ft\uff65lbf")) {
			// 何もしない
		} else if (lastUnitString.equalsIgnoreCase("Nm")) {
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(1.355817), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("fps")) {
			// 標準単位
		} else if (lastUnitString.equalsIgnoreCase("m/s")) {
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(0.3048), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("km/h")) {
			// 1.09728 is 0.3048 × 3.6: 109.728 km/h → 100 fps.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(1.09728), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("mph")) {
			// The multiply is rounded before the division: 60 mph → 316800 / 3600 = 88 fps.
			BigDecimal_val = BigDecimal_val.multiply(BigDecimal.valueOf(5280))
					.setScale(MAX_SCALE, scaleMode)
					.divide(BigDecimal.valueOf(3600), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("Ｆ")) {
			// 標準単位そのまま
		} else if (lastUnitString.equalsIgnoreCase("℃")) {
			// The final add keeps scale MAX_SCALE because 32 has scale 0: 20 ℃ → 68.
			BigDecimal_val = BigDecimal_val.multiply(BigDecimal.valueOf(9))
					.setScale(MAX_SCALE, scaleMode)
					.divide(BigDecimal.valueOf(5), MAX_SCALE, scaleMode)
					.add(BigDecimal.valueOf(32));
		} else if (lastUnitString.equalsIgnoreCase("grain")) {
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(7000), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("g")) {
			// 453.59237 g → 7000 grains → 1 pound, rounded at each division.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(0.06479891), MAX_SCALE, scaleMode)
					.divide(BigDecimal.valueOf(7000), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("kg")) {
			// Uses the folded factor 6.479891e-5 grams-per-grain / 1000 for kilograms.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(6.479891e-5), MAX_SCALE, scaleMode)
					.divide(BigDecimal.valueOf(7000), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("lbs")) {
			// 標準単位そのまま
		} else if (lastUnitString.equalsIgnoreCase("Oz")) {
			// 8 oz → 0.5 pound.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(16), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("hPa")) {
			// Divides by 1.33322 with none of the fixed cases of parseToBaseUnits, so 1013.25 hPa
			// → about 760.0021 mmHg.
			BigDecimal_val = BigDecimal_val.divide(
					BigDecimal.valueOf(1.33322), MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("mmHg")) {
			// 特に数値変換しない
		} else if (lastUnitString.equalsIgnoreCase("inHg")) {
			// 30 inHg → 762 mmHg.
			BigDecimal_val = BigDecimal_val.multiply(BigDecimal.valueOf(25.4))
					.setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("%") || lastUnitString.equalsIgnoreCase("\u3000")
				|| lastUnitString.equalsIgnoreCase("Rad")) {
			// 特に数値変換しない
		} else if (lastUnitString.equalsIgnoreCase("°")) {
			// Divides by 180 at MAX_SCALE before multiplying by DecimalMath.pi, then rounds again:
			// 90 → 0.5 × pi.
			BigDecimal_val = BigDecimal_val
					.divide(BigDecimal.valueOf(180), MAX_SCALE, scaleMode)
					.multiply(DecimalMath.pi).setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("DEG")) {
			BigDecimal_val = BigDecimal_val
					.divide(BigDecimal.valueOf(180), MAX_SCALE, scaleMode)
					.multiply(DecimalMath.pi).setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("Grad")) {
			// 100 grad → 0.5 × pi.
			BigDecimal_val = BigDecimal_val
					.divide(BigDecimal.valueOf(200), MAX_SCALE, scaleMode)
					.multiply(DecimalMath.pi).setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("GRD")) {
			BigDecimal_val = BigDecimal_val
					.divide(BigDecimal.valueOf(200), MAX_SCALE, scaleMode)
					.multiply(DecimalMath.pi).setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("MOA")) {
			// 10800 is 180 × 60, so 60 MOA → pi / 180.
			BigDecimal_val = BigDecimal_val
					.divide(BigDecimal.valueOf(10800), MAX_SCALE, scaleMode)
					.multiply(DecimalMath.pi).setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("MIL")) {
			// Multiplies by the decimal parsed from UnitConverterFrame.tinyConstantText, the same
			// text that toBaseUnitsDecimal divides by, so the two branches invert each other up to
			// rounding.
			BigDecimal_val = BigDecimal_val.multiply(new BigDecimal(
					UnitConverterFrame.tinyConstantText).setScale(MAX_SCALE,
					scaleMode)).setScale(MAX_SCALE, scaleMode);
		} else if (lastUnitString.equalsIgnoreCase("IPHY")) {
			// Mirrors the IPHY branch of toBaseUnitsDecimal using
			// UnitConverterFrame.secondConstantText.
			BigDecimal_val = BigDecimal_val.multiply(new BigDecimal(
					UnitConverterFrame.secondConstantText).setScale(MAX_SCALE,
					scaleMode)).setScale(MAX_SCALE, scaleMode);
		} else {
			// "1/4MOA", "0.2MIL" and the other fractional click units end here, though
			// parseToBaseUnits accepts them.
			throw new NumberFormatException("Unexpected unit.");
		}

		return BigDecimal_val;
	}

	/** 小数部の末尾の0を除く（"7.82320" は "7.8232"、"100.0" は "100"）。 */
	static String dropTrailingZeros(String text) {
		// The first alternative matches a point followed only by zeros, leaving group 1 unset so
		// the match is removed: "100.0" → "100". The second keeps the point and the shortest digit
		// run before the trailing zeros: "7.82320" → "7.8232". Text with no point, such as "120",
		// is unchanged because both alternatives need a point.
		return text.replaceFirst("\\.0*$|(\\.\\d*?)0+$", "$1");
	}

	/**
	 * Matches with a string switch, so case counts, unlike most checks in this class: "FT" →
	 * false. A null unitString throws NullPointerException. Each listed string is one that
	 * toBaseUnits returns unchanged.
	 */
	public static boolean isSimpleUnit(String unitString) {

		switch (unitString) {
		default:
			return false;

		case "feet":
		case "ft":
		case "ft\uff65lbf":
		case "fps":
		case "Ｆ":
		case "lbs":
		case "mmHg":
		case "%":
		case "Rad":
			return true;

		}
	}

	/**
	 * These four speed units are compared ignoring case; applyInputField uses this check to pick
	 * bounds for the measurement rows 9 and 11.
	 */
	public static boolean isVelocityUnit(String unitString) {

		return unitString.equalsIgnoreCase("fps")
				|| unitString.equalsIgnoreCase("m/s")
				|| unitString.equalsIgnoreCase("mph")
				|| unitString.equalsIgnoreCase("km/h");

	}

	/**
	 * Only the whole strings MOA, MIL and IPHY count, ignoring case, so "1/4MOA" → false;
	 * applyInputField uses this to decide whether a group size is also kept as groupingClick.
	 */
	public static boolean isClickUnit(String unitString) {
		if (unitString.equalsIgnoreCase("MOA")) {
			return true;
		} else if (unitString.equalsIgnoreCase("MIL")) {
			return true;
		} else if (unitString.equalsIgnoreCase("IPHY")) {
			return true;
		}
		return false;
	}

	/**
	 * A case-sensitive substring test, so "1/4MOA" and "0.2MIL" → true, while "moa" → false;
	 * promptLengthInput uses it to skip the metre factor.
	 */
	public static boolean containsClickUnit(String unitString) {
		boolean containClickUnit = false;

		if (unitString.contains("MOA") || unitString.contains("MIL")
				|| unitString.contains("IPHY")) {
			containClickUnit = true;
		}
		return containClickUnit;
	}

	// 入力値文字列が設定されているか(空文字・空白・全角空白は未設定)
	public static boolean hasValue(String text) {
		return text != null && !text.isBlank();
	}

	// 末尾の数字以外の部分を小文字で返す
	private static String extractUnitSuffix(String inputTextString) {
		// Lowercasing reassigns only the local parameter, so the caller's string is not changed.
		inputTextString = inputTextString.toLowerCase();
		int inputStringLength = inputTextString.length();
		int i = inputStringLength - 1;
		// Walks back from the end while each character's code is above '9', which covers letters
		// and signs such as °, ℃ and Ｆ. A digit, '.', '/', '%' or '-' stops it. For example,
		// "12.5yard" → "yard" and "300" → "".
		for (; (i < inputStringLength) && inputTextString.charAt(i) > '9'; i--) {
		}
		// Starts one past the character that stopped the scan, so a text ending in a digit gives
		// "".
		return inputTextString.substring(i + 1);
	}

	// 単位が書かれていなければ指定単位で読み込む
	public final double parseWithDefaultUnit(String inputTextString, final String unitString) {
		// Empty text reads as zero in the default unit: "" with "m" → "0m" → 0.0 feet.
		if (inputTextString.equalsIgnoreCase("")) {
			inputTextString = "0";
		}

		// Whatever the text already ends with is tried first as its unit.
		String lastUnitString = extractUnitSuffix(inputTextString);

		// With no unit suffix, the default unit is appended so parseToBaseUnits finds it at the
		// tail: "300" with "m" → "300m" → about 984.25 feet.
		if (lastUnitString.equalsIgnoreCase("")) {
			lastUnitString = unitString;
			// 末尾に単位文字列を付けた入力文字列にする
			inputTextString = inputTextString + lastUnitString;
		}
		// The result is in internal units, or NumberFormatException for text parseToBaseUnits
		// cannot read.
		return parseToBaseUnits(inputTextString, lastUnitString);
	}

	/**
	 * テキストフィールドの値を検証し、範囲外ならダイアログで再入力させる。
	 * キャンセル・空文字ではNaNを返す。
	 */
	public final double promptValidDouble(JTextField updateTextField,
			double minDoubleValue, double maxDoubleValue, String dialogMessage,
			String unitString, double lowerMargin, double upperMargin,
			JFrame ballisticsFrame) {
		// Each pass reads the field again, so text from a dialog that was written back with
		// setText is what the next pass checks.
		while (true) {
			String inputTextString = updateTextField.getText();
			double doubleValue;
			try {
				// Only a bare number parses here; text carrying a unit, like "300m", becomes NaN
				// and leads to a dialog.
				doubleValue = Double.parseDouble(inputTextString);
			} catch (NumberFormatException numberFormatException) {
				doubleValue = Double.NaN;
			}

			if (Double.isNaN(doubleValue)) {
				// The dialog opens only when a frame is given; its initial text is the current
				// field text.
				final String promptMessage = dialogMessage + "\n有効な数値を入力して下さい。";
				if (ballisticsFrame != null) {
					inputTextString = JOptionPane.showInputDialog(
							ballisticsFrame, promptMessage, inputTextString);
				}
			} else if (doubleValue >= maxDoubleValue + upperMargin
					|| doubleValue <= minDoubleValue - lowerMargin) {
				// A value is rejected when it is at least max + upperMargin or at most min −
				// lowerMargin. With margins of 1e-12 both ends are accepted, so a minimum of 0
				// allows 0. With margins of 0 both ends are rejected: for zero distance in yards,
				// 4 is refused and 4.001 accepted.
				final String promptMessage = dialogMessage + "\n範囲内の数値を入力して下さい。";
				if (ballisticsFrame != null) {
					inputTextString = JOptionPane.showInputDialog(ballisticsFrame,
							promptMessage, inputTextString);
				}
			}
			// Cancel gives null and an empty answer gives ""; both end the call with NaN before
			// setText, so the field keeps its earlier text.
			if (inputTextString == null || inputTextString.equals("")) { // キャンセル・空白は無効
				return Double.NaN;
			}
			// The checked or newly typed text goes back into the field, which the next pass and
			// later readers see.
			updateTextField.setText(inputTextString);
			// With no frame no dialog can open: NaN ends the call, while a number out of range is
			// not refused and goes on to conversion.
			if (ballisticsFrame == null) {
				if (Double.isNaN(doubleValue)) {
					return doubleValue;
				}
			} else if (doubleValue >= maxDoubleValue + upperMargin
					|| doubleValue <= minDoubleValue - lowerMargin
					|| Double.isNaN(doubleValue)) {
				// doubleValue still holds the value from before the dialog, so any pass that
				// showed a dialog loops once more to check the new field text.
				continue;
			}
			// Converts the field's display unit to internal units: "100" with unit "m" → about
			// 328.08 feet.
			return parseWithDefaultUnit(inputTextString, unitString);
		}
	}

	/**
	 * 文字列の値を検証し、範囲外ならダイアログで再入力させる。
	 */
	private double promptValidString(final String inputMensage,
			final double minDoubleValue, final double maxDoubleValue,
			final String dialogMessage, final String unitString,
			final double LowerMargin, final double UpperMargin,
			final JFrame ballisticsFrame) {
		// Same checks and dialogs as promptValidDouble, but on a string instead of a text field.
		// Text corrected in a dialog stays local; nothing writes it back to a field or to
		// CalcSettings.
		String inputMensage2 = inputMensage;
		// Same loop as promptValidDouble, but each pass parses inputMensage2, which holds the
		// latest dialog answer.
		while (true) {
			double doubleValue;
			try {
				// A bare number is needed here too; stored text with a unit suffix gives NaN.
				doubleValue = Double.parseDouble(inputMensage2);
			} catch (NumberFormatException e) {
				doubleValue = Double.NaN;
			}

			if (Double.isNaN(doubleValue)) {
				final String promptMessage = dialogMessage + "\n有効な数値を入力して下さい。";
				if (ballisticsFrame != null) {
					inputMensage2 = JOptionPane.showInputDialog(
							ballisticsFrame, promptMessage, inputMensage2);
				}
			} else if (doubleValue >= maxDoubleValue + UpperMargin
					|| doubleValue <= minDoubleValue - LowerMargin) {
				// Same open-ended bounds widened by the margins as in promptValidDouble.
				final String promptMessage = dialogMessage + "\n範囲内の数値を入力して下さい。";
				if (ballisticsFrame != null) {
					inputMensage2 = JOptionPane.showInputDialog(
							ballisticsFrame, promptMessage, inputMensage2);
				}
			}
			// Cancel or an empty answer gives NaN.
			if (inputMensage2 == null || inputMensage2.equals("")) { // キャンセル・空白は無効
				return Double.NaN;
			}
			// With no frame, NaN returns at once and an out-of-range number is still converted.
			if (ballisticsFrame == null) {
				if (Double.isNaN(doubleValue)) {
					return doubleValue;
				}
			} else if (doubleValue >= maxDoubleValue + UpperMargin
					|| doubleValue <= minDoubleValue - LowerMargin
					|| Double.isNaN(doubleValue)) {
				continue;
			}
			// The last checked text, not the original argument, is converted to internal units.
			return parseWithDefaultUnit(inputMensage2, unitString);
		}
	}

	// 行IDに対応する単位文字列を返す
	public static String getUnitText(int rowValue, CalcSettings pd) {
		// Rows with no case, and the unit-less rows 18, 27, 34, 35 and 45, give the ideographic
		// space U+3000, which toBaseUnits and parseToBaseUnits pass through unchanged.
		String unitText = "\u3000";
		switch (rowValue) {
		//// コントロールパネル
		case 1: // 初速
			unitText = pd.initialVelocityUnit;
			break;
		case 2: // ゼロ距離
			unitText = pd.zeroDistanceUnit;
			break;
		case 3: // スコープ高
			unitText = pd.scopeHeightUnit;
			break;
		case 4: // 気温
			unitText = pd.tempratureUnit;
			break;
		case 5: // 高度
			unitText = pd.altitudeUnit;
			break;
		case 6: // 合わせ込み初速
			unitText = pd.fitInitialVelocityUnit;
			break;
		case 7: // 合わせ込みゼロ距離
			unitText = pd.fitZeroDistanceUnit;
			break;
		case 8: // 合わせ込み1点目距離
			unitText = pd.firstDistanceUnit;
			break;
		case 9: // 合わせ込み1点目測定値
			unitText = pd.firstHeightUnit;
			break;
		case 10: // 合わせ込み2点目距離
			unitText = pd.secondDistanceUnit;
			break;
		case 11: // 合わせ込み2点目測定値
			unitText = pd.secondHeightUnit;
			break;
		case 12: // 弾頭重量
			unitText = pd.bulletWeightUnit;
			break;
		case 13: // 弾頭径
			unitText = pd.bulletDiameterUnit;
			break;
		case 14: // 計算上限
			unitText = pd.outputXUnit;
			break;
		case 15: // ステップ
			// The step row shares the calculation limit's unit, so both are read and shown in
			// outputXUnit.
			unitText = pd.outputXUnit;
			break;
		case 16: // 湿度
			// Humidity always uses "%", whatever CalcSettings holds.
			unitText = "%";
			break;
		case 17: // 気圧
			unitText = pd.barometricPressureUnit;
			break;
		case 18: // 合わせ込みBC値
			unitText = "\u3000";
			break;
		//// PBR
		case 23: // PBR幅
			unitText = pd.pbrWidthUnit;
			break;
		case 24: // 風速
			unitText = pd.windSpeedUnit;
			break;
		case 25: // 風向
			unitText = pd.windAngleUnit;
			break;
		case 26: // 上下角
			unitText = pd.fireAngleUnit;
			break;
		case 27: // BC値
			unitText = "\u3000";
			break;
		case 28: // グルーピング値
			unitText = pd.groupingUnit;
			break;
		case 29: // グルーピングの距離
			unitText = pd.groupingDistanceUnit;
			break;
		case 30: // 初速
			unitText = pd.standardBulletVelocityUnit;
			break;
		case 31: // 弾頭重量
			unitText = pd.standardBulletWeightUnit;
			break;
		case 32: // 弾頭直径
			unitText = pd.standardBulletDiameterUnit;
			break;
		case 33: // 必要エネルギー
			unitText = pd.killingPowerUnit;
			break;
		case 34: // 分析図の横縮小係数
			unitText = "\u3000";
			break;
		case 35: // 分析図の縦縮小係数
			unitText = "\u3000";
			break;
		case 36: // 動的速度
			unitText = pd.targetMoveUnit;
			break;
		case 37: // 目盛り角度
			unitText = pd.scaleAngleUnit;
			break;
		case 40: // レチクル画像FOVの距離
			unitText = pd.reticleImageFovDistanceUnit;
			break;
		//// 標的画像
		case 42: // 大きさ
			unitText = pd.targetImageSizeUnit;
			break;
		case 43: // Ｘ位置
			unitText = pd.targetImageXposUnit;
			break;
		case 44: // Ｙ位置
			unitText = pd.targetImageYposUnit;
			break;
		case 45: // 透明度
			unitText = "\u3000";
			break;
		//// 状況の変化
		case 55: // 初速
			unitText = pd.powderChangeVelocityUnit;
			break;
		case 56: // BC値
			unitText = pd.changeBCUnit;
			break;
		case 58: // 気圧
			unitText = pd.changeBarometricPressureUnit;
			break;
		case 59: // 気温
			unitText = pd.changeTemperatureUnit;
			break;
		case 60: // 高度
			unitText = pd.changeAltitudeUnit;
			break;
		case 71: // CANT角
			unitText = pd.cantAngleUnit;
			break;
		case 72: // 状況の変化でのCANT角
			unitText = pd.changeCantAngleUnit;
			break;
		case 73: // 状況の変化でのCANT角
			unitText = pd.reticleAngleUnit;
			break;
		case 74: // 照準横 offset
			unitText = pd.scopeHOffsetUnit;
			break;
		case 75: // 照準縦 offset
			unitText = pd.scopeVOffsetUnit;
			break;
		default:
			break;
		}
		return unitText;
	}

	// 行IDに対応する入力値文字列を返す
	public static String getFieldValue(int rowValue, CalcSettings pd) {
		// Unknown rows give U+3000, which hasValue treats as having no value.
		String val = "\u3000";

		// The row numbers match getUnitText, but this switch also covers rows 38, 39, 41 and 57,
		// for which getUnitText gives its default U+3000.
		switch (rowValue) {
		// コントロールパネル
		case 1: // 初速
			val = pd.initialVelocity;
			break;
		case 2: // ゼロ距離
			val = pd.zeroDistance;
			break;
		case 3: // スコープ高
			val = pd.scopeHeight;
			break;
		case 4: // 気温
			val = pd.temperature;
			break;
		case 5: // 高度
			val = pd.altitude;
			break;
		case 6: // 合わせ込み初速
			val = pd.fitInitialVelocity;
			break;
		case 7: // 合わせ込みゼロ距離
			val = pd.fitZeroDistance;
			break;
		case 8: // 合わせ込み1点目距離
			val = pd.firstDistance;
			break;
		case 9: // 合わせ込み1点目測定値
			val = pd.firstHeight;
			break;
		case 10: // 合わせ込み2点目距離
			val = pd.secondDistance;
			break;
		case 11: // 合わせ込み2点目測定値
			val = pd.secondHeight;
			break;
		case 12: // 弾頭重量
			val = pd.bulletWeight;
			break;
		case 13: // 弾頭径
			val = pd.bulletDiameter;
			break;
		case 14: // 計算上限
			val = pd.maxRange;
			break;
		case 15: // ステップ
			val = pd.step;
			break;
		case 16: // 湿度
			val = pd.relativeHumidity;
			break;
		case 17: // 気圧
			val = pd.barometricPressure;
			break;
		case 18: // 合わせ込みBC値
			val = pd.fitBc;
			break;
		//// PBR
		case 23: // PBR幅
			val = pd.pbrWidth;
			break;
		case 24: // 風速
			val = pd.windSpeed;
			break;
		case 25: // 風向
			val = pd.windAngle;
			break;
		case 26: // 上下角
			val = pd.fireAngle;
			break;
		case 27: // BC値
			val = pd.bc;
			break;
		case 28: // グルーピング値
			val = pd.grouping;
			break;
		case 29: // グルーピングの距離
			val = pd.groupingDistance;
			break;
		case 30: // 初速
			val = pd.standardBulletVelocity;
			break;
		case 31: // 弾頭重量
			val = pd.standardBulletWeight;
			break;
		case 32: // 弾頭直径
			val = pd.standardBulletDiameter;
			break;
		case 33: // 必要エネルギー
			val = pd.killingPower;
			break;
		case 34: // 分析図の横縮小係数
			val = pd.aspectionX;
			break;
		case 35: // 分析図の縦縮小係数
			val = pd.aspectionY;
			break;
		case 36: // 動的速度
			val = pd.targetMove;
			break;
		//// 照準補正
		case 37: // 目盛り角度
			val = pd.scaleAngle;
			break;
		case 38: // スコープ倍率
			val = pd.scopeMagnetude;
			break;
		case 39: // FOV
			val = pd.reticleImageFov;
			break;
		case 40: // FOVの距離
			val = pd.reticleImageFovDistance;
			break;
		case 41: // 最大倍率
			val = pd.scopeMaxMagnetude;
			break;
		//// 標的画像
		case 42: // 大きさ
			val = pd.targetImageSize;
			break;
		case 43: // Ｘ位置
			val = pd.targetImageXpos;
			break;
		case 44: // Ｙ位置
			val = pd.targetImageYpos;
			break;
		case 45: // 透明度
			val = pd.targetImageTransparency;
			break;
		//// 状況の変化
		case 55: // 初速
			val = pd.powderChangeVelocity;
			break;
		case 56: // BC値
			val = pd.changeBC;
			break;
		case 57: // 湿度
			val = pd.changeRelativeHumidity;
			break;
		case 58: // 気圧
			val = pd.changeBarometricPressure;
			break;
		case 59: // 気温
			val = pd.changeTemperature;
			break;
		case 60: // 高度
			val = pd.changeAltitude;
			break;
		case 71: // CANT角
			val = pd.cantAngle;
			break;
		case 72: // 状況の変化でのCANT角
			val = pd.changeCantAngle;
			break;
		case 73: // 状況の変化でのCANT角
			val = pd.reticleAngle;
			break;
		case 74: // 照準横 offset
			val = pd.scopeOffset;
			break;
		case 75: // 照準縦 offset
			val = pd.scopeVOffset;
			break;
		default:
			break;
		}
		return val;

	}

	// 行IDに対応する入力値文字列を保存する
	public static void setFieldValue(int rowValue, String inputMensage2,
			CalcSettings pd) {
		// Unknown rows are ignored.
		switch (rowValue) {
		// Writes the same field that getFieldValue reads for each row, so a row's text
		// round-trips; the text is stored as given, with no check or conversion.
		case 1: // 初速
			pd.initialVelocity = inputMensage2;
			return;
		case 2: // ゼロ距離
			pd.zeroDistance = inputMensage2;
			return;
		case 3: // スコープ高
			pd.scopeHeight = inputMensage2;
			return;
		case 4: // 気温
			pd.temperature = inputMensage2;
			return;
		case 5: // 高度
			pd.altitude = inputMensage2;
			return;
		case 6: // 合わせ込み初速
			pd.fitInitialVelocity = inputMensage2;
			return;
		case 7: // 合わせ込みゼロ距離
			pd.fitZeroDistance = inputMensage2;
			return;
		case 8: // 合わせ込み1点目距離
			pd.firstDistance = inputMensage2;
			return;
		case 9: // 合わせ込み1点目測定値
			pd.firstHeight = inputMensage2;
			return;
		case 10: // 合わせ込み2点目距離
			pd.secondDistance = inputMensage2;
			return;
		case 11: // 合わせ込み2点目測定値
			pd.secondHeight = inputMensage2;
			return;
		case 12: // 弾頭重量
			pd.bulletWeight = inputMensage2;
			return;
		case 13: // 弾頭径
			pd.bulletDiameter = inputMensage2;
			return;
		case 14: // 計算上限
			pd.maxRange = inputMensage2;
			return;
		case 15: // ステップ
			pd.step = inputMensage2;
			return;
		case 16: // 湿度
			pd.relativeHumidity = inputMensage2;
			return;
		case 17: // 気圧
			pd.barometricPressure = inputMensage2;
			return;
		case 18: // 合わせ込みBC値
			pd.fitBc = inputMensage2;
			return;
		//// PBR
		case 23: // PBR幅
			pd.pbrWidth = inputMensage2;
			return;
		case 24: // 風速
			pd.windSpeed = inputMensage2;
			return;
		case 25: // 風向
			pd.windAngle = inputMensage2;
			return;
		case 26: // 上下角
			pd.fireAngle = inputMensage2;
			return;
		case 27: // BC値
			pd.bc = inputMensage2;
			return;
		case 28: // グルーピング値
			pd.grouping = inputMensage2;
			return;
		case 29: // グルーピングの距離
			pd.groupingDistance = inputMensage2;
			return;
		case 30: // 初速
			pd.standardBulletVelocity = inputMensage2;
			return;
		case 31: // 弾頭重量
			pd.standardBulletWeight = inputMensage2;
			return;
		case 32: // 弾頭直径
			pd.standardBulletDiameter = inputMensage2;
			return;
		case 33: // 必要エネルギー
			pd.killingPower = inputMensage2;
			return;
		case 34: // 分析図の横縮小係数
			pd.aspectionX = inputMensage2;
			return;
		case 35: // 分析図の縦縮小係数
			pd.aspectionY = inputMensage2;
			return;
		case 36: // 動的速度
			pd.targetMove = inputMensage2;
			return;
		//// 照準補正
		case 37: // 目盛り角度
			pd.scaleAngle = inputMensage2;
			return;
		case 38: // スコープ倍率
			pd.scopeMagnetude = inputMensage2;
			return;
		case 39: // FOV
			pd.reticleImageFov = inputMensage2;
			return;
		case 40: // FOVの距離
			pd.reticleImageFovDistance = inputMensage2;
			return;
		case 41: // 最大倍率
			pd.scopeMaxMagnetude = inputMensage2;
			return;
		//// 標的画像
		case 42: // 大きさ
			pd.targetImageSize = inputMensage2;
			return;
		case 43: // Ｘ位置
			pd.targetImageXpos = inputMensage2;
			return;
		case 44: // Ｙ位置
			pd.targetImageYpos = inputMensage2;
			return;
		case 45: // 透明度
			pd.targetImageTransparency = inputMensage2;
			return;
		//// 状況の変化
		case 55: // 初速
			pd.powderChangeVelocity = inputMensage2;
			return;
		case 56: // BC値
			pd.changeBC = inputMensage2;
			return;
		case 57: // 湿度
			pd.changeRelativeHumidity = inputMensage2;
			return;
		case 58: // 気圧
			pd.changeBarometricPressure = inputMensage2;
			return;
		case 59: // 気温
			pd.changeTemperature = inputMensage2;
			return;
		case 60: // 高度
			pd.changeAltitude = inputMensage2;
			return;
		case 71: // CANT角
			pd.cantAngle = inputMensage2;
			return;
		case 72: // 状況の変化でのCANT角
			pd.changeCantAngle = inputMensage2;
			return;
		case 73: // 状況の変化でのCANT角
			pd.reticleAngle = inputMensage2;
			return;
		case 74: // 照準横 offset
			pd.scopeOffset = inputMensage2;
			return;
		case 75: // 照準縦 offset
			pd.scopeVOffset = inputMensage2;
			break;
		default:
			break;
		}
	}

	/**
	 * 行IDに対応する入力値を範囲検証して読み込み、CalcResultに保存する。
	 * 入力が無効な場合はNaNを記録して返す。
	 */
	public final double applyInputField(final int rowValue, JTextField tf,
			JComboBox cb, CalcSettings pd, CalcResult Ballistics, JFrame ballisticsFrame) {
		// Reads row rowValue from tf using that row's bounds and returns the result in internal
		// units. The result is stored in the matching CalcResult field, or in CalcSettings for
		// rows 34 and 35. On NaN it sets Ballistics.errorValue to NaN, leaves the target field as
		// it was and returns NaN. Unknown rows show an error dialog and return 0.0 without
		// touching errorValue. Row 11 can return 0.0 with errorValue set to NaN, so callers must
		// check errorValue and not only the return value. All bounds are in the row's display unit
		// and are checked before conversion.
		double minDoubleValue;
		double maxDoubleValue;
		String inputUnit;
		// Starts at 0.0, which is what the default branch returns after its error dialog.
		double doubleValue = 0.0;

		// Each case picks bounds for the row's current display unit, builds the dialog text from
		// them, reads through promptValidDouble and, on success, stores the internal value in the
		// matching field.
		switch (rowValue) {
		case 1: { // 初速
			inputUnit = pd.initialVelocityUnit;
			// fps allows 100 to 4800, any other unit 30 to 1400; the 1e-12 margins let both ends
			// pass.
			if (inputUnit.equalsIgnoreCase("fps")) {
				minDoubleValue = 100.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageFps = "初速の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageFps, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.muzzleVelocity = doubleValue;
		}
			break;
		case 2: { // ゼロ距離
			inputUnit = pd.zeroDistanceUnit;
			// Yards allow above 4 to below 3000, any other unit above 3 to below 2700; with zero
			// margins the ends themselves are refused.
			if (inputUnit.equalsIgnoreCase("yard")) {
				minDoubleValue = 4.0;
				maxDoubleValue = 3000.0;
			} else {
				minDoubleValue = 3.0;
				maxDoubleValue = 2700.0;
			}
			final String dialogMessageZeroRange = "ゼロ距離の範囲は"
					+ minDoubleValue + inputUnit + " を超え " + maxDoubleValue
					+ inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageZeroRange, inputUnit, 0.0, 0.0,
					ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.zeroRange = doubleValue;
		}
			break;
		case 3: { // スコープ高
			inputUnit = pd.scopeHeightUnit;
			// The maximum is 10 for inch, 25 for cm and 250 for any other unit; the minimum 0 is
			// accepted because of the margins.
			if (inputUnit.equalsIgnoreCase("inch")) {
				maxDoubleValue = 10.0;
			} else if (inputUnit.equalsIgnoreCase("cm")) {
				maxDoubleValue = 25.0;
			} else {
				maxDoubleValue = 250.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageMuzzleHeight = "スコープの高さの範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue + inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageMuzzleHeight, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.sightHeight = doubleValue;
		}
			break;
		case 4: { // 気温
			inputUnit = pd.tempratureUnit;
			// The full-width Ｆ unit allows −150 to 220, any other unit −100 to 100.
			if (inputUnit.equalsIgnoreCase("Ｆ")) {
				minDoubleValue = -150.0;
				maxDoubleValue = 220.0;
			} else {
				minDoubleValue = -100.0;
				maxDoubleValue = 100.0;
			}
			final String dialogMessageTemperature = "気温の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageTemperature, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.temperature = doubleValue;
		}
			break;
		case 5: { // 高度
			inputUnit = pd.altitudeUnit;
			if (inputUnit.equalsIgnoreCase("feet")) {
				maxDoubleValue = 15000.0;
			} else {
				maxDoubleValue = 4600.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageAltitude = "高度の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " 未満です。";
			// The lower margin Double.MIN_VALUE puts the bound just below zero, so 0 is accepted
			// and every negative value refused. The zero upper margin refuses the maximum itself:
			// in metres, 4600 is refused and 4599.9 accepted.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageAltitude, inputUnit, Double.MIN_VALUE,
					0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.altitude = doubleValue;
		}
			break;
		case 6: { // 合わせ込み初速
			inputUnit = pd.fitInitialVelocityUnit;
			if (inputUnit.equalsIgnoreCase("fps")) {
				// The fit muzzle velocity allows down to 60 fps, lower than row 1, and its zero
				// margins make both ends exclusive.
				minDoubleValue = 60.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageFps = "合わせ込みで初速の範囲は"
					+ minDoubleValue + inputUnit + " を超え " + maxDoubleValue
					+ inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageFps, inputUnit, 0.0,
					0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.inputMuzzleVelocity = doubleValue;
		}
			break;
		case 7: { // 合わせ込みゼロ距離
			inputUnit = pd.fitZeroDistanceUnit;
			if (inputUnit.equalsIgnoreCase("yard")) {
				minDoubleValue = 4.0;
				maxDoubleValue = 3000.0;
			} else {
				minDoubleValue = 3.0;
				maxDoubleValue = 2700.0;
			}
			final String dialogMessageZeroRange = "合わせ込みでゼロ距離の範囲は"
					+ minDoubleValue + inputUnit + " を超え " + maxDoubleValue
					+ inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageZeroRange, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.inputZeroRange = doubleValue;
		}
			break;
		case 8: { // 合わせ込み1点目距離
			inputUnit = pd.firstDistanceUnit;
			// Distances must be above 0 and below 3000 yards, or below 2700 in any other unit.
			if (inputUnit.equalsIgnoreCase("yard")) {
				maxDoubleValue = 3000.0;
			} else {
				maxDoubleValue = 2700.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageRange = "合わせ込みで1点目の距離の範囲は"
					+ minDoubleValue + inputUnit + " を超え " + maxDoubleValue
					+ inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRange, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.firstFitRange = doubleValue;
		}
			break;
		case 9: { // 合わせ込み1点目測定値
			inputUnit = pd.firstHeightUnit;
			String dialogMessagePoint;
			// Speed units get speed bounds; any other unit is unbounded, so every finite number
			// passes.
			if (isVelocityUnit(inputUnit)) {
				if (inputUnit.equalsIgnoreCase("fps")) {
					minDoubleValue = 60.0;
					maxDoubleValue = 4800.0;
				} else {
					minDoubleValue = 30.0;
					maxDoubleValue = 1400.0;
				}
				dialogMessagePoint = "合わせ込みで1点目速度の範囲は"
						+ minDoubleValue + inputUnit + " を超え " + maxDoubleValue
						+ inputUnit + " 未満です。";
			} else {
				minDoubleValue = Double.NEGATIVE_INFINITY;
				maxDoubleValue = Double.POSITIVE_INFINITY;
				dialogMessagePoint = "合わせ込みで1点目の測定値を修正して下さい。";
			}
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessagePoint, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.firstFitValue = doubleValue;
		}
			break;
		case 10: { // 合わせ込み2点目距離
			inputUnit = pd.secondDistanceUnit;
			if (inputUnit.equalsIgnoreCase("yard")) {
				maxDoubleValue = 3000.0;
			} else {
				maxDoubleValue = 2700.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageRange = "合わせ込みで2点目の距離の範囲は"
					+ minDoubleValue + inputUnit + " を超え " + maxDoubleValue
					+ inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRange, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.secondFitRange = doubleValue;
		}
			break;
		case 11: { // 合わせ込み2点目測定値
			inputUnit = pd.secondHeightUnit;
			String dialogMessagePoint;
			final String firstPointUnit;
			// Row 11 must use the same kind of measurement as row 9: both speeds or both
			// non-speeds.
			if (isVelocityUnit(inputUnit)) {
				if (inputUnit.equalsIgnoreCase("fps")) {
					minDoubleValue = 60.0;
					maxDoubleValue = 4800.0;
				} else {
					minDoubleValue = 30.0;
					maxDoubleValue = 1400.0;
				}
				firstPointUnit = pd.firstHeightUnit;
				// 1点目と2点目は同じ種類の測定値でなければならない
				if (!isVelocityUnit(firstPointUnit) && ballisticsFrame != null) {
					// The mismatch check runs only with a frame; without one, reading goes ahead
					// whatever the units of the two points.
					JOptionPane.showMessageDialog(ballisticsFrame,
							"1点目の測定値を着弾位置で指定した時、2点目の測定値を弾速で指定することは出来ません。",
							"弾道計算ソフト2000 Classic",
							JOptionPane.ERROR_MESSAGE);
					Ballistics.errorValue = Double.NaN;
					return 0.0;
				}
				dialogMessagePoint = "合わせ込みで1点目速度の範囲は"
						+ minDoubleValue + firstPointUnit + " を超え " + maxDoubleValue
						+ firstPointUnit + " 未満です。";
			} else {
				minDoubleValue = Double.NEGATIVE_INFINITY;
				firstPointUnit = pd.firstHeightUnit;
				if (isVelocityUnit(firstPointUnit) && ballisticsFrame != null) {
					JOptionPane.showMessageDialog(ballisticsFrame,
							"1点目の測定値が弾速の時、2点目の測定値を弾速以外で指定することは出来ません。",
							"弾道計算ソフト2000 Classic",
							JOptionPane.ERROR_MESSAGE);
					Ballistics.errorValue = Double.NaN;
					return 0.0;
				}
				maxDoubleValue = Double.POSITIVE_INFINITY;
				dialogMessagePoint = "合わせ込みで2点目の測定値を修正して下さい。";
			}
			// The default unit is taken from pd.secondHeightUnit directly.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessagePoint, pd.secondHeightUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.secondFitValue = doubleValue;
		}
			break;
		case 12: { // 弾頭重量
			inputUnit = pd.bulletWeightUnit;
			// The minimum 0 with zero margins refuses 0 and accepts any positive finite weight.
			minDoubleValue = 0.0;
			final String dialogMessageBulletWeight = "弾頭重量の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					Double.POSITIVE_INFINITY, dialogMessageBulletWeight,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.bulletWeight = doubleValue;
		}
			break;
		case 13: { // 弾頭径
			inputUnit = pd.bulletDiameterUnit;
			// inch allows 0.2 to 1.0, mm 5 to 25.4, any other unit 0.5 to 2.54, all inclusive.
			if (inputUnit.equalsIgnoreCase("inch")) {
				minDoubleValue = 0.2;
				maxDoubleValue = 1.0;
			} else if (inputUnit.equalsIgnoreCase("mm")) {
				minDoubleValue = 5.0;
				maxDoubleValue = 25.4;
			} else {
				minDoubleValue = 0.5;
				maxDoubleValue = 2.54;
			}
			final String dialogMessageBulletMarkSize = "弾頭直径の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageBulletMarkSize, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.bulletDiameter = doubleValue;
		}
			break;
		case 14: { // 計算上限
			inputUnit = pd.outputXUnit;
			// Yards allow 9 to 3000, any other unit 8 to 2700.
			if (inputUnit.equalsIgnoreCase("yard")) {
				minDoubleValue = 9.0;
				maxDoubleValue = 3000.0;
			} else {
				minDoubleValue = 8.0;
				maxDoubleValue = 2700.0;
			}
			final String dialogMessageLimit = "計算上限の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageLimit, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.maxRange = doubleValue;
		}
			break;
		case 15: { // ステップ
			inputUnit = pd.outputXUnit;
			if (inputUnit.equalsIgnoreCase("yard")) {
				maxDoubleValue = 3000.0;
			} else {
				maxDoubleValue = 2700.0;
			}
			// The step must be at least 1 in outputXUnit.
			minDoubleValue = 1.0;
			final String dialogMessageStep = "ステップの範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageStep, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.rangeStep = doubleValue;
		}
			break;
		case 16: { // 湿度
			// Humidity is 0 to 100 %, both ends accepted.
			minDoubleValue = 0.0;
			maxDoubleValue = 100.0;
			inputUnit = "%";
			final String dialogMessageHumidity = "湿度の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageHumidity, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.humidity = doubleValue;
		}
			break;
		case 17: { // 気圧
			inputUnit = pd.barometricPressureUnit;
			// mmHg allows 375 to 830, inHg 14 to 33, any other unit 500 to 1100.
			if (inputUnit.equalsIgnoreCase("mmHg")) {
				minDoubleValue = 375.0;
				maxDoubleValue = 830.0;
			} else if (inputUnit.equalsIgnoreCase("inHg")) {
				minDoubleValue = 14.0;
				maxDoubleValue = 33.0;
			} else {
				minDoubleValue = 500.0;
				maxDoubleValue = 1100.0;
			}
			final String dialogMessagePressure = "気圧入力の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessagePressure, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.pressure = doubleValue;
		}
			break;
		case 18: { // 合わせ込みBC値
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			inputUnit = "\u3000";
			final String dialogMessageBc = "合わせ込みでBC値の範囲は"
					+ minDoubleValue + " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageBc, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.inputBc = doubleValue;
			// With no combo box, the earlier drag model stays in place.
			if (cb != null) {
				Ballistics.inputDragModel = cb.getSelectedIndex();
			}
		}
			break;
		case 23: { // PBR幅
			inputUnit = pd.pbrWidthUnit;
			if (inputUnit.equalsIgnoreCase("inch")) {
				maxDoubleValue = 50.0;
			} else {
				maxDoubleValue = 100.0;
			}
			// 下限は弾頭径
			minDoubleValue = toBaseUnits(Ballistics.bulletDiameter, pd.pbrWidthUnit);
			// The lower bound is the current Ballistics.bulletDiameter, held internally in feet,
			// turned into the PBR width unit: 0.025667 feet with "inch" → 0.308. Row 13 must
			// therefore be read first in the same pass, or the bound uses the older diameter; a
			// unit that toBaseUnits does not know throws NumberFormatException.
			final String dialogMessageEffectiveRange = "PBR幅の入力範囲は弾頭径 " + minDoubleValue
					+ inputUnit + " 以上 " + maxDoubleValue + inputUnit
					+ " 以下です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageEffectiveRange,
					inputUnit, 0.000000000001, 0.000000000001,
					ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.pbrWidth = doubleValue;
		}
			break;
		case 24: { // 風速
			inputUnit = pd.windSpeedUnit;
			// mph allows up to 700, m/s up to 300, any other unit up to 900.
			if (inputUnit.equalsIgnoreCase("mph")) {
				maxDoubleValue = 700.0;
			} else if (inputUnit.equalsIgnoreCase("m/s")) {
				maxDoubleValue = 300.0;
			} else {
				maxDoubleValue = 900.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageWindSpeed = "風速の入力範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageWindSpeed, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.windSpeed = doubleValue;
		}
			break;
		case 25: { // 風向
			inputUnit = pd.windAngleUnit;
			// "°" allows ±180; every other unit gets ±π, the range in radians.
			if (inputUnit.equalsIgnoreCase("°")) {
				minDoubleValue = -180.0;
				maxDoubleValue = 180.0;
			} else {
				minDoubleValue = -3.141592653589793;
				maxDoubleValue = 3.141592653589793;
			}
			final String dialogMessageWindDirection = "風方向の入力範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageWindDirection, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.windAngle = doubleValue;
		}
			break;
		case 26: { // 上下角
			final String dialogMessageUpDownAngle;
			inputUnit = pd.fireAngleUnit;

			// A string switch, so case counts. Any unit not named falls to the default bounds of
			// ±1570.7968. The zero margins refuse the bounds themselves, so 90° is refused.
			switch (inputUnit) {
			case "°":
				minDoubleValue = -90.0;
				maxDoubleValue = 90.0;
				dialogMessageUpDownAngle = "上下角度の入力範囲は"
						+ minDoubleValue + inputUnit + " を超え "
						+ maxDoubleValue + inputUnit + " 未満です。";
				break;
			case "GRD":
				minDoubleValue = -100.0;
				maxDoubleValue = 100.0;
				dialogMessageUpDownAngle = "上下角度の入力範囲は"
						+ minDoubleValue + inputUnit + " を超え "
						+ maxDoubleValue + inputUnit + " 未満です。";
				break;
			case "Rad":
				minDoubleValue = -1.5707963267948966;
				maxDoubleValue = 1.5707963267948966;
				// Bounds with many digits are shown with %.4f, so ±π/2 shows as ±1.5708.
				dialogMessageUpDownAngle = String.format("%s%.4f%s%.4f%s",
						"上下角度の入力範囲は", minDoubleValue, inputUnit + " を超え ",
						maxDoubleValue, inputUnit + " 未満です。");
				break;
			case "MOA":
				minDoubleValue = -5400.0;
				maxDoubleValue = 5400.0;
				dialogMessageUpDownAngle = String.format("%s%.4f%s%.4f%s",
						"上下角度の入力範囲は", minDoubleValue, inputUnit + " を超え ",
						maxDoubleValue, inputUnit + " 未満です。");
				break;
			case "IPHY":
				minDoubleValue = -5654.8669;
				maxDoubleValue = 5654.8669;
				dialogMessageUpDownAngle = String.format("%s%.4f%s%.4f%s",
						"上下角度の入力範囲は", minDoubleValue, inputUnit + " を超え ",
						maxDoubleValue, inputUnit + " 未満です。");
				break;
			default:
				minDoubleValue = -1570.7968;
				maxDoubleValue = 1570.7968;
				dialogMessageUpDownAngle = String.format("%s%.4f%s%.4f%s",
						"上下角度の入力範囲は", minDoubleValue, inputUnit + " を超え ",
						maxDoubleValue, inputUnit + " 未満です。");
				break;
			}

			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageUpDownAngle, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.slopeAngle = doubleValue;
		}
			break;
		case 27: { // BC値
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			inputUnit = "\u3000";
			final String dialogMessageBc = "BC値の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageBc, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.ballisticCoefficient = doubleValue;
			if (cb != null) {
				// With no combo box the earlier drag model stays.
				Ballistics.dragModel = cb.getSelectedIndex();
			}
		}
			break;
		case 28: { // グルーピング値
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			inputUnit = pd.groupingUnit;
			final String dialogMessageGrouping = "グルーピング値の入力範囲は"
					+ minDoubleValue + inputUnit + "以上です。";
			// The lower margin of 1e-12 lets a group size of 0 through, and the infinite upper
			// bound takes any finite value.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageGrouping, inputUnit,
					0.000000000001, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.groupSize = doubleValue;

			// For MOA, MIL or IPHY, the same converted radians are also kept as groupingClick.
			if (isClickUnit(pd.groupingUnit)) {
				Ballistics.groupingClick = doubleValue;
			}
		}
			break;
		case 29: { // グルーピングの距離
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			inputUnit = pd.groupingDistanceUnit;
			final String dialogMessageRange = "グルーピングの距離の入力範囲は"
					+ minDoubleValue + inputUnit + "以上です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRange, inputUnit,
					0.000000000001, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.groupingRange = doubleValue;
		}
			break;
		case 30: { // 初速(エネルギー計算)
			inputUnit = pd.standardBulletVelocityUnit;
			if (inputUnit.equalsIgnoreCase("fps")) {
				minDoubleValue = 100.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageVelocity = "初速の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			// テキストフィールドが無い場合は保存済みの文字列を検証する
			if (tf != null) {
				// With a text field, the field is read and corrected in place, like the other
				// rows.
				doubleValue = promptValidDouble(tf, minDoubleValue,
						maxDoubleValue, dialogMessageVelocity,
						inputUnit, 0.000000000001, 0.000000000001,
						ballisticsFrame);
			} else {
				// The stored pd.standardBulletVelocity is checked instead. A text corrected in a
				// dialog is used for the result, but it is not saved back to pd.
				doubleValue = promptValidString(pd.standardBulletVelocity, minDoubleValue,
						maxDoubleValue, dialogMessageVelocity,
						inputUnit, 0.000000000001, 0.000000000001,
						ballisticsFrame);
			}
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.referenceVelocity = doubleValue;
		}
			break;
		case 31: { // 弾頭重量(エネルギー計算)
			inputUnit = pd.standardBulletWeightUnit;
			minDoubleValue = 0.0;
			final String dialogMessageBulletWeight = "弾頭重量の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			if (tf != null) {
				doubleValue = promptValidDouble(tf, minDoubleValue,
						Double.POSITIVE_INFINITY,
						dialogMessageBulletWeight, inputUnit,
						0.0, 0.0, ballisticsFrame);
			} else {
				// Without a text field, the stored text pd.standardBulletWeight is checked in
				// place of a field.
				doubleValue = promptValidString(pd.standardBulletWeight, minDoubleValue,
						Double.POSITIVE_INFINITY,
						dialogMessageBulletWeight, inputUnit,
						0.0, 0.0, ballisticsFrame);
			}
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.referenceWeight = doubleValue;
		}
			break;
		case 32: { // 弾頭直径(エネルギー計算)
			inputUnit = pd.standardBulletDiameterUnit;
			if (inputUnit.equalsIgnoreCase("inch")) {
				minDoubleValue = 0.2;
				maxDoubleValue = 1.0;
			} else if (inputUnit.equalsIgnoreCase("mm")) {
				minDoubleValue = 5.0;
				maxDoubleValue = 25.4;
			} else {
				minDoubleValue = 0.5;
				maxDoubleValue = 2.54;
			}
			final String dialogMessageBulletMarkSize = "弾頭直径の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			if (tf != null) {
				doubleValue = promptValidDouble(tf, minDoubleValue,
						maxDoubleValue, dialogMessageBulletMarkSize,
						inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			} else {
				// Without a text field, the stored pd.standardBulletDiameter text is checked.
				doubleValue = promptValidString(pd.standardBulletDiameter, minDoubleValue,
						maxDoubleValue, dialogMessageBulletMarkSize,
						inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			}
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.referenceDiameter = doubleValue;
		}
			break;
		case 33: { // 必要エネルギー
			inputUnit = pd.killingPowerUnit;
			minDoubleValue = 0.0;
			final String dialogMessageEnergy = "必要エネルギーの範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			// The energy must be above 0; any positive finite value passes.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					Double.POSITIVE_INFINITY, dialogMessageEnergy,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.killEnergy = doubleValue;
		}
			break;
		case 34: { // 分析図の横縮小係数
			minDoubleValue = 1.0;
			maxDoubleValue = 10.0;
			inputUnit = "\u3000";
			final String dialogMessageRepeatCenterX = "分析図の横縮小係数の入力範囲は"
					+ minDoubleValue + inputUnit + "以上 "
					+ maxDoubleValue + inputUnit + " 未満です。"
					+ "\n大きな値を指定しても、表示の都合で最小サイズは960以下になりません。";
			// The factor's minimum 1 is accepted because of the lower margin; its maximum 10 is
			// refused because the upper margin is 0.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRepeatCenterX,
					inputUnit, 0.000000000001, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			// The chart scale factors go to CalcSettings, not to CalcResult.
			pd.chartScaleX = doubleValue;
		}
			break;
		case 35: { // 分析図の縦縮小係数
			minDoubleValue = 1.0;
			maxDoubleValue = 10.0;
			inputUnit = "\u3000";
			final String dialogMessageRepeatCenterY = "分析図の縦縮小係数の入力範囲は"
					+ minDoubleValue + inputUnit + "以上 "
					+ maxDoubleValue + inputUnit + " 未満です。"
					+ "\n大きな値を指定しても、表示の都合で最小サイズは240以下になりません。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRepeatCenterY,
					inputUnit, 0.000000000001, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			pd.chartScaleY = doubleValue;
		}
			break;
		case 36: { // 動的速度
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "動的速度を修正して下さい。";
			// Both bounds are infinite, and Double.MIN_VALUE is lost against −∞, so any finite
			// number passes and only ±∞ is refused.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRealItem, pd.targetMoveUnit,
					Double.MIN_VALUE, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.dynamicVelocity = doubleValue;
		}
			break;
		case 37: { // 目盛り角度
			inputUnit = pd.scaleAngleUnit;
			// Only MIL gets the maximum 300; every other unit, MOA included, gets 1000.
			if (!inputUnit.equalsIgnoreCase("MOA") && inputUnit.equalsIgnoreCase("MIL")) {
				maxDoubleValue = 300.0;
			} else {
				maxDoubleValue = 1000.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageClickValue = "照準図のレチクル目盛り角度は"
					+ minDoubleValue + inputUnit + " を超え "
					+ maxDoubleValue + inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageClickValue, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.tickAngle = doubleValue;
		}
			break;
		case 38: { // スコープ倍率
			inputUnit = "\u3000";
			minDoubleValue = 0.0;
			// Magnification must be above 0 and below 1000.
			maxDoubleValue = 1000.0;
			final String dialogMessageScopePowerValue = "スコープの倍率は"
					+ minDoubleValue + inputUnit + " を超え "
					+ maxDoubleValue + inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageScopePowerValue,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.magnification = doubleValue;
		}
			break;
		case 39: { // レチクル画像FOV
			inputUnit = pd.reticleImageFovUnit;
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageGridFOVPowerValue = "レチクル画像FOVは"
					+ minDoubleValue + inputUnit + "を超える値です。";
			// The FOV must be above 0, in pd.reticleImageFovUnit.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageGridFOVPowerValue,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.reticleFov = doubleValue;
		}
			break;
		case 40: { // レチクル画像FOVの距離
			inputUnit = pd.reticleImageFovDistanceUnit;
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageFOVValue = "レチクル画像FOVの距離は"
					+ minDoubleValue + inputUnit + "を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageFOVValue, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.reticleFovDistance = doubleValue;
		}
			break;
		case 41: { // 最大倍率
			inputUnit = "\u3000";
			// Maximum magnification allows 1 to 1000, both ends accepted.
			minDoubleValue = 1.0;
			maxDoubleValue = 1000.0;
			final String dialogMessageScopePowerValue = "スコープの最大倍率は"
					+ minDoubleValue + inputUnit + " ～ "
					+ maxDoubleValue + inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageScopePowerValue,
					inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.maxMagnification = doubleValue;
		}
			break;
		//// 標的画像
		case 42: { // 大きさ
			inputUnit = pd.targetImageSizeUnit;
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageObjectSize = "標的画像の大きさの範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			// The size must be above 0; there is no upper limit.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageObjectSize,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.targetSize = doubleValue;
		}
			break;
		case 43: { // Ｘ位置
			inputUnit = pd.targetImageXposUnit;
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageTargetX = "標的画像の中心Ｘ位置の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			// Both bounds are infinite and the margins are 0, so any finite X position passes.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageTargetX,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.targetX = doubleValue;
		}
			break;
		case 44: { // Ｙ位置
			inputUnit = pd.targetImageYposUnit;
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageTargetY = "標的画像の中心Ｙ位置の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf,
					minDoubleValue, maxDoubleValue,
					dialogMessageTargetY,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.targetY = doubleValue;
		}
			break;
		case 45: { // 透明度
			inputUnit = "\u3000";
			minDoubleValue = 0.0;
			// Transparency must lie strictly between 0 and 1.
			maxDoubleValue = 1.0;
			final String dialogMessageGridTransparent = "標的画像の透明度は"
					+ minDoubleValue + inputUnit + " を超え "
					+ maxDoubleValue + inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf,
					minDoubleValue, maxDoubleValue,
					dialogMessageGridTransparent,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.targetTransparency = doubleValue;
		}
			break;
		case 46: { // 最小倍率
			inputUnit = "\u3000";
			// Row 46 has no case in getUnitText, getFieldValue, setFieldValue or syncInputField;
			// only this method reads it.
			minDoubleValue = 1.0;
			maxDoubleValue = 1000.0;
			final String dialogMessageZoomMinimum = "スコープの最小倍率は"
					+ minDoubleValue + inputUnit + " ～ "
					+ maxDoubleValue + inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageZoomMinimum,
					inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.minMagnification = doubleValue;
		}
			break;
		case 49: { // 薬量の最小値
			// Powder amounts in rows 49, 50 and 53 must be above 0, with no upper limit.
			inputUnit = pd.minPowderWeightUnit;
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "薬量の最小値範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf,
					minDoubleValue, maxDoubleValue, dialogMessageRealItem,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.powderMin = doubleValue;
		}
			break;
		case 50: { // 薬量の最大値
			inputUnit = pd.maxPowderWeightUnit;
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "薬量の最大値範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf,
					minDoubleValue, maxDoubleValue, dialogMessageRealItem,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.powderMax = doubleValue;
		}
			break;
		case 51: { // 薬量計算の最小速度
			inputUnit = pd.minPWVelocityUnit;
			// The speed rows 51, 52, 54 and 55 use the same bounds as row 1.
			if (inputUnit.equalsIgnoreCase("fps")) {
				minDoubleValue = 100.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageVelocity = "薬量計算の最小速度範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageVelocity,
					inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.powderMinVelocity = doubleValue;
		}
			break;
		case 52: { // 薬量計算の最大速度
			inputUnit = pd.maxPWVelocityUnit;
			if (inputUnit.equalsIgnoreCase("fps")) {
				minDoubleValue = 100.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageVelocity = "薬量計算の最大速度範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageVelocity,
					inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.powderMaxVelocity = doubleValue;
		}
			break;
		case 53: { // 薬量
			inputUnit = pd.powderWeightUnit;
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessagePowderWeight = "薬量の範囲は"
					+ minDoubleValue + inputUnit
					+ " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessagePowderWeight,
					inputUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.powderWeight = doubleValue;
		}
			break;
		case 54: { // 薬量計算の初速
			inputUnit = pd.pwVelocityUnit;
			if (inputUnit.equalsIgnoreCase("fps")) {
				minDoubleValue = 100.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageVelocity = "薬量計算の初速範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageVelocity,
					inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.powderVelocity = doubleValue;
		}
			break;
		//// 状況の変化
		case 55: { // 初速
			inputUnit = pd.powderChangeVelocityUnit;
			if (inputUnit.equalsIgnoreCase("fps")) {
				minDoubleValue = 100.0;
				maxDoubleValue = 4800.0;
			} else {
				minDoubleValue = 30.0;
				maxDoubleValue = 1400.0;
			}
			final String dialogMessageVelocity = "状況の変化での初速範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageVelocity,
					inputUnit, 0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalMuzzleVelocity = doubleValue;
		}
			break;
		case 56: { // BC値
			minDoubleValue = 0.0;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			inputUnit = "\u3000";
			final String dialogMessageBc = "状況の変化でのBC値範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageBc, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalBc = doubleValue;
			if (cb != null) {
				Ballistics.originalDragModel = cb.getSelectedIndex();
			}
		}
			break;
		case 57: { // 湿度
			minDoubleValue = 0.0;
			maxDoubleValue = 100.0;
			inputUnit = "%";
			final String dialogMessageHumidity = "状況の変化での湿度の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageHumidity, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalHumidity = doubleValue;
		}
			break;
		case 58: { // 気圧
			inputUnit = pd.changeBarometricPressureUnit;
			if (inputUnit.equalsIgnoreCase("mmHg")) {
				minDoubleValue = 375.0;
				maxDoubleValue = 830.0;
			} else if (inputUnit.equalsIgnoreCase("inHg")) {
				minDoubleValue = 14.0;
				maxDoubleValue = 33.0;
			} else {
				minDoubleValue = 500.0;
				maxDoubleValue = 1100.0;
			}
			final String dialogMessagePressure = "状況の変化での気圧入力範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessagePressure, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalPressure = doubleValue;
		}
			break;
		case 59: { // 気温
			inputUnit = pd.changeTemperatureUnit;
			if (inputUnit.equalsIgnoreCase("Ｆ")) {
				minDoubleValue = -150.0;
				maxDoubleValue = 220.0;
			} else {
				minDoubleValue = -100.0;
				maxDoubleValue = 100.0;
			}
			final String dialogMessageTemperature = "気温の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageTemperature, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalTemperature = doubleValue;
		}
			break;
		case 60: { // 高度
			inputUnit = pd.changeAltitudeUnit;
			if (inputUnit.equalsIgnoreCase("feet")) {
				maxDoubleValue = 15000.0;
			} else {
				// In units other than feet, the changed-conditions altitude stops below 4500.
				maxDoubleValue = 4500.0;
			}
			minDoubleValue = 0.0;
			final String dialogMessageAltitude = "状況の変化での高度範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageAltitude, inputUnit,
					Double.MIN_VALUE, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalAltitude = doubleValue;
		}
			break;
		case 71: { // CANT角
			inputUnit = pd.cantAngleUnit;
			// "°" or "DEG" allows ±180, "Rad" ±π, any other unit ±200.
			if (inputUnit.equalsIgnoreCase("°")
					|| inputUnit.equalsIgnoreCase("DEG")) {
				minDoubleValue = -180.0;
				maxDoubleValue = 180.0;
			} else if (inputUnit.equalsIgnoreCase("Rad")) {
				minDoubleValue = -3.141592653589793;
				maxDoubleValue = 3.141592653589793;
			} else {
				minDoubleValue = -200.0;
				maxDoubleValue = 200.0;
			}
			final String dialogMessage = "CANT角の範囲は" + minDoubleValue
					+ inputUnit + " ～ " + maxDoubleValue + inputUnit
					+ " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.cantAngle = doubleValue;
		}
			break;
		case 72: { // 状況の変化でのCANT角
			inputUnit = pd.changeCantAngleUnit;
			if (inputUnit.equalsIgnoreCase("°")
					|| inputUnit.equalsIgnoreCase("DEG")) {
				minDoubleValue = -180.0;
				maxDoubleValue = 180.0;
			} else if (inputUnit.equalsIgnoreCase("Rad")) {
				minDoubleValue = -3.141592653589793;
				maxDoubleValue = 3.141592653589793;
			} else {
				minDoubleValue = -200.0;
				maxDoubleValue = 200.0;
			}
			final String dialogMessage = "状況の変化でのCANT角の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.originalCantAngle = doubleValue;
		}
			break;
		case 73: { // 状況の変化でのCANT角
			// Row 73 reads in pd.reticleAngleUnit and stores the result in verticalTiltAngle.
			inputUnit = pd.reticleAngleUnit;
			if (inputUnit.equalsIgnoreCase("°")
					|| inputUnit.equalsIgnoreCase("DEG")) {
				minDoubleValue = -180.0;
				maxDoubleValue = 180.0;
			} else if (inputUnit.equalsIgnoreCase("Rad")) {
				minDoubleValue = -3.141592653589793;
				maxDoubleValue = 3.141592653589793;
			} else {
				minDoubleValue = -200.0;
				maxDoubleValue = 200.0;
			}
			final String dialogMessage = "状況の変化でのCANT角の範囲は"
					+ minDoubleValue + inputUnit + " ～ " + maxDoubleValue
					+ inputUnit + " です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.verticalTiltAngle = doubleValue;
		}
			break;
		case 74: { // 照準横 offset
			inputUnit = pd.scopeHOffsetUnit;
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessage = "照準（スコープ）横 offset（オフセット）の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.horizontalOffset = doubleValue;
		}
			break;
		case 75: { // 照準縦 offset
			inputUnit = pd.scopeVOffsetUnit;
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessage = "照準（スコープ）縦 offset（オフセット）の範囲は"
					+ minDoubleValue + inputUnit + " を超える値です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.000000000001, 0.000000000001, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.verticalOffset = doubleValue;
		}
			break;
		case 76: { // 縦横照準オフセットで指定する着弾距離
			// Rows 76 and 79 take a distance above 0, below 3000 yards or below 2700 in any other
			// unit.
			minDoubleValue = 0.0;
			inputUnit = pd.offset0DistanceUnit;
			if (inputUnit.equalsIgnoreCase("yard")) {
				maxDoubleValue = 3000.0;
			} else {
				maxDoubleValue = 2700.0;
			}
			final String dialogMessage = "縦横照準オフセットで指定する着弾距離の範囲は"
					+ minDoubleValue + inputUnit + " を超え "
					+ maxDoubleValue + inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.firstImpactRange = doubleValue;
		}
			break;
		case 77: { // 縦横照準オフセットで指定する着弾位置の上下測定値
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "縦横照準オフセットで指定する着弾位置の上下測定値を修正して下さい。";
			// Rows 77, 78, 80 and 81 are unbounded, and their default units come from the offset
			// position units in CalcSettings.
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRealItem,
					pd.offset0VPositionUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.firstImpactVertical = doubleValue;
		}
			break;
		case 78: { // 縦横照準オフセットで指定する着弾位置の左右測定値
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "縦横照準オフセットで指定する着弾位置の左右測定値を修正して下さい。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRealItem,
					pd.offset0HPositionUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.offsetHorizontal = doubleValue;
		}
			break;
		case 79: { // 縦横照準オフセットで指定する着弾距離
			minDoubleValue = 0.0;
			inputUnit = pd.offsetDistanceUnit;
			if (inputUnit.equalsIgnoreCase("yard")) {
				maxDoubleValue = 3000.0;
			} else {
				maxDoubleValue = 2700.0;
			}
			final String dialogMessage = "縦横照準オフセットで指定する着弾距離の範囲は"
					+ minDoubleValue + inputUnit + " を超え "
					+ maxDoubleValue + inputUnit + " 未満です。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessage, inputUnit,
					0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.secondImpactRange = doubleValue;
		}
			break;
		case 80: { // 縦横照準オフセットで指定する着弾位置の上下測定値
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "縦横照準オフセットで指定する着弾位置の上下測定値を修正して下さい。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRealItem,
					pd.offsetVPositionUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.secondImpactVertical = doubleValue;
		}
			break;
		case 81: { // 縦横照準オフセットで指定する着弾位置の左右測定値
			minDoubleValue = Double.NEGATIVE_INFINITY;
			maxDoubleValue = Double.POSITIVE_INFINITY;
			final String dialogMessageRealItem = "縦横照準オフセットで指定する着弾位置の左右測定値を修正して下さい。";
			doubleValue = promptValidDouble(tf, minDoubleValue,
					maxDoubleValue, dialogMessageRealItem,
					pd.offsetHPositionUnit, 0.0, 0.0, ballisticsFrame);
			if (Double.isNaN(doubleValue)) {
				Ballistics.errorValue = doubleValue;
				return doubleValue;
			}
			Ballistics.offsetHorizontal2 = doubleValue;
		}
			break;
		default: {
			// The dialog opens even when ballisticsFrame is null, in which case JOptionPane uses
			// its default frame.
			JOptionPane.showMessageDialog(ballisticsFrame,
					"コントロールパネルの入力項目において内部エラーが発生しました。",
					"弾道計算ソフト2000 Classic", JOptionPane.ERROR_MESSAGE);
		}
			break;
		}
		// On success the value returned is the same internal value stored in its field.
		return doubleValue;
	}

	/**
	 * 表示中の文字列が保存値の書式と一致すれば保存値を、違えば入力し直された値を返す。
	 */
	private double syncDisplayedValue(final double Ballistics,
			final String unit,
			final String[] formatterPattern,
			final JTextField textField,
			final JComboBox unitComboBox,
			final CalcResult ballisticInputs) {

		// No dialog is ever shown from here, so the message stays empty.
		final String dialogMessage = "";
		double doubleValue;
		int comboboxSelectedIndex = 0;

		// Finds the unit among the combo box items by equals; if it is absent, index 0 and its
		// pattern are used.
		for (int comboIndex = 0; comboIndex < unitComboBox.getModel()
				.getSize(); comboIndex++) {
			if (unit.equals(unitComboBox.getModel().getElementAt(
					comboIndex))) {
				comboboxSelectedIndex = comboIndex;
				break;
			}
		}

		// Turns the stored internal value into the display unit: 300 feet with "m" → 91.44. A unit
		// toBaseUnits does not know throws NumberFormatException.
		final double doubleValueBaseUnit = toBaseUnits(Ballistics, unit);

		// Uses the pattern at the unit's index in the combo box; if that pattern were "%.1f",
		// 91.44 would become "91.4". String.format follows the default locale.
		final String pasteString = String.format(formatterPattern[comboboxSelectedIndex],
				doubleValueBaseUnit);

		// An edited field is read again with no bounds and no dialog, so text that is not a number
		// gives NaN. The main window writes converted values with the fraction's trailing zeros
		// dropped, so that text also still shows the stored value.
		if (textField.getText().equalsIgnoreCase(pasteString)
				|| textField.getText().equalsIgnoreCase(dropTrailingZeros(pasteString))) {
			// Keeping the stored value avoids the loss from re-reading rounded text: "91.4" read
			// back would give 91.4 / 0.3048 ≈ 299.87 feet, not 300.
			doubleValue = Ballistics;
		} else {
			// With a null frame and infinite bounds, any finite number is accepted and converted,
			// while text that does not parse gives NaN.
			doubleValue = promptValidDouble(textField,
					Double.NEGATIVE_INFINITY,
					Double.POSITIVE_INFINITY,
					dialogMessage,
					unit,
					0.000000000001,
					0.000000000001,
					null);
		}

		if (Double.isNaN(doubleValue)) {
			// NaN is flagged but still returned, and syncInputField stores it.
			ballisticInputs.errorValue = doubleValue;
		}
		return doubleValue;
	}

	/**
	 * Each case syncs the stored value with the field text under the row's unit from CalcSettings,
	 * and writes the result back to the same CalcResult field. NaN is written there too, unlike
	 * applyInputField, which leaves the field alone. Rows without a case, such as 15, 16, 34, 35,
	 * 38, 41, 45, 46 and 57, give NaN without touching errorValue.
	 */
	public final double syncInputField(final int rowValue, JTextField tf,
			JComboBox cb, final CalcSettings pd, final CalcResult Ballistics,
			final String[] formatterPatterns) {
		double doubleValue;

		switch (rowValue) {
		case 1: // 初速
			// If the field still shows the formatted muzzle velocity, the stored fps value comes
			// back unchanged.
			doubleValue = syncDisplayedValue(Ballistics.muzzleVelocity, pd.initialVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.muzzleVelocity = doubleValue;
			break;
		case 2: // ゼロ距離
			doubleValue = syncDisplayedValue(Ballistics.zeroRange, pd.zeroDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.zeroRange = doubleValue;
			break;
		case 3: // スコープ高
			doubleValue = syncDisplayedValue(Ballistics.sightHeight, pd.scopeHeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.sightHeight = doubleValue;
			break;
		case 4: // 気温
			doubleValue = syncDisplayedValue(Ballistics.temperature, pd.tempratureUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.temperature = doubleValue;
			break;
		case 5: // 高度
			doubleValue = syncDisplayedValue(Ballistics.altitude, pd.altitudeUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.altitude = doubleValue;
			break;
		case 6: // 合わせ込み初速
			doubleValue = syncDisplayedValue(Ballistics.inputMuzzleVelocity, pd.fitInitialVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.inputMuzzleVelocity = doubleValue;
			break;
		case 7: // 合わせ込みゼロ距離
			doubleValue = syncDisplayedValue(Ballistics.inputZeroRange, pd.fitZeroDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.inputZeroRange = doubleValue;
			break;
		case 8: // 合わせ込み1点目距離
			doubleValue = syncDisplayedValue(Ballistics.firstFitRange, pd.firstDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.firstFitRange = doubleValue;
			break;
		case 9: // 合わせ込み1点目測定値
			doubleValue = syncDisplayedValue(Ballistics.firstFitValue, pd.firstHeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.firstFitValue = doubleValue;
			break;
		case 10: // 合わせ込み2点目距離
			doubleValue = syncDisplayedValue(Ballistics.secondFitRange, pd.secondDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.secondFitRange = doubleValue;
			break;
		case 11: // 合わせ込み2点目測定値
			doubleValue = syncDisplayedValue(Ballistics.secondFitValue, pd.secondHeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.secondFitValue = doubleValue;
			break;
		case 12: // 弾頭重量
			doubleValue = syncDisplayedValue(Ballistics.bulletWeight, pd.bulletWeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.bulletWeight = doubleValue;
			break;
		case 13: // 弾頭径
			doubleValue = syncDisplayedValue(Ballistics.bulletDiameter, pd.bulletDiameterUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.bulletDiameter = doubleValue;
			break;
		case 14: // 計算上限
			doubleValue = syncDisplayedValue(Ballistics.maxRange, pd.outputXUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.maxRange = doubleValue;
			break;
		case 17: // 気圧
			doubleValue = syncDisplayedValue(Ballistics.pressure, pd.barometricPressureUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.pressure = doubleValue;
			break;
		case 18: // 合わせ込みBC値
			doubleValue = syncDisplayedValue(Ballistics.inputBc, pd.fitBcUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.inputBc = doubleValue;
			break;
		case 23: // PBR幅
			doubleValue = syncDisplayedValue(Ballistics.pbrWidth, pd.pbrWidthUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.pbrWidth = doubleValue;
			break;
		case 24: // 風速
			doubleValue = syncDisplayedValue(Ballistics.windSpeed, pd.windSpeedUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.windSpeed = doubleValue;
			break;
		case 25: // 風向
			doubleValue = syncDisplayedValue(Ballistics.windAngle, pd.windAngleUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.windAngle = doubleValue;
			break;
		case 26: // 上下角
			doubleValue = syncDisplayedValue(Ballistics.slopeAngle, pd.fireAngleUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.slopeAngle = doubleValue;
			break;
		case 27: // BC値
			doubleValue = syncDisplayedValue(Ballistics.ballisticCoefficient, pd.bcUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.ballisticCoefficient = doubleValue;
			break;
		case 28: // グルーピング値
			doubleValue = syncDisplayedValue(Ballistics.groupSize, pd.groupingUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.groupSize = doubleValue;
			break;
		case 29: // グルーピングの距離
			doubleValue = syncDisplayedValue(Ballistics.groupingRange, pd.groupingDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.groupingRange = doubleValue;
			break;
		case 30: // 初速(エネルギー計算)
			doubleValue = syncDisplayedValue(Ballistics.referenceVelocity, pd.standardBulletVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.referenceVelocity = doubleValue;
			break;
		case 31: // 弾頭重量(エネルギー計算)
			doubleValue = syncDisplayedValue(Ballistics.referenceWeight, pd.standardBulletWeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.referenceWeight = doubleValue;
			break;
		case 32: // 弾頭直径(エネルギー計算)
			doubleValue = syncDisplayedValue(Ballistics.referenceDiameter, pd.standardBulletDiameterUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.referenceDiameter = doubleValue;
			break;
		case 33: // 必要エネルギー
			doubleValue = syncDisplayedValue(Ballistics.killEnergy, pd.killingPowerUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.killEnergy = doubleValue;
			break;
		case 36: // 動的速度
			doubleValue = syncDisplayedValue(Ballistics.dynamicVelocity, pd.targetMoveUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.dynamicVelocity = doubleValue;
			break;
		case 37: // 目盛り角度
			doubleValue = syncDisplayedValue(Ballistics.tickAngle, pd.scaleAngleUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.tickAngle = doubleValue;
			break;
		case 39: // FOV
			doubleValue = syncDisplayedValue(Ballistics.reticleFov, pd.reticleImageFovUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.reticleFov = doubleValue;
			break;
		case 40: // FOVの距離
			doubleValue = syncDisplayedValue(Ballistics.reticleFovDistance, pd.reticleImageFovDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.reticleFovDistance = doubleValue;
			break;
		case 42: // 標的画像の大きさ
			doubleValue = syncDisplayedValue(Ballistics.targetSize, pd.targetImageSizeUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.targetSize = doubleValue;
			break;
		case 43: // 標的画像のＸ位置
			doubleValue = syncDisplayedValue(Ballistics.targetX, pd.targetImageXposUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.targetX = doubleValue;
			break;
		case 44: // 標的画像のＹ位置
			doubleValue = syncDisplayedValue(Ballistics.targetY, pd.targetImageYposUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.targetY = doubleValue;
			break;
		case 49: // 薬量の最小値
			doubleValue = syncDisplayedValue(Ballistics.powderMin, pd.minPowderWeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.powderMin = doubleValue;
			break;
		case 50: // 薬量の最大値
			doubleValue = syncDisplayedValue(Ballistics.powderMax, pd.maxPowderWeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.powderMax = doubleValue;
			break;
		case 51: // 薬量計算の最小速度
			doubleValue = syncDisplayedValue(Ballistics.powderMinVelocity, pd.minPWVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.powderMinVelocity = doubleValue;
			break;
		case 52: // 薬量計算の最大速度
			doubleValue = syncDisplayedValue(Ballistics.powderMaxVelocity, pd.maxPWVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.powderMaxVelocity = doubleValue;
			break;
		case 53: // 薬量
			doubleValue = syncDisplayedValue(Ballistics.powderWeight, pd.powderWeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.powderWeight = doubleValue;
			break;
		case 54: // 薬量計算の初速
			doubleValue = syncDisplayedValue(Ballistics.powderVelocity, pd.pwVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.powderVelocity = doubleValue;
			break;
		case 55: // 状況の変化での初速
			doubleValue = syncDisplayedValue(Ballistics.originalMuzzleVelocity, pd.powderChangeVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.originalMuzzleVelocity = doubleValue;
			break;
		case 56: // 状況の変化でのBC値
			doubleValue = syncDisplayedValue(Ballistics.originalBc, pd.changeBCUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.originalBc = doubleValue;
			break;
		case 58: // 状況の変化での気圧
			doubleValue = syncDisplayedValue(Ballistics.originalPressure, pd.changeBarometricPressureUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.originalPressure = doubleValue;
			break;
		case 59: // 状況の変化での気温
			doubleValue = syncDisplayedValue(Ballistics.originalTemperature, pd.changeTemperatureUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.originalTemperature = doubleValue;
			break;
		case 60: // 状況の変化での高度
			doubleValue = syncDisplayedValue(Ballistics.originalAltitude, pd.changeAltitudeUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.originalAltitude = doubleValue;
			break;
		// Rows 61 to 70 have cases only here, none in applyInputField, getUnitText, getFieldValue
		// or setFieldValue.
		case 61:
			// 標的寸法指定図の寸法
			doubleValue = syncDisplayedValue(Ballistics.lengthValue, pd.rulerRealLengthUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.lengthValue = doubleValue;
			break;
		// The stored value comes from promptValidString on the text setting. With no frame and
		// infinite bounds, that gives NaN only for text that does not parse. The synced result is
		// returned but not written to Ballistics.
		case 62:
			// 標的寸法指定図のグリッド間隔。その値は文字列 scaleMinimumWidth だけが持つ
			doubleValue = syncDisplayedValue(promptValidString(pd.scaleMinimumWidth, Double.NEGATIVE_INFINITY,
					Double.POSITIVE_INFINITY, "", pd.scaleMinimumWidthUnit, 0.0, 0.0, null), pd.scaleMinimumWidthUnit,
					formatterPatterns, tf, cb, Ballistics);
			break;
		case 63:
			doubleValue = syncDisplayedValue(Ballistics.longitude, pd.longitudeUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.longitude = doubleValue;
			break;
		case 64:
			doubleValue = syncDisplayedValue(Ballistics.locationAltitude, pd.locationAltitudeUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.locationAltitude = doubleValue;
			break;
		case 65:
			doubleValue = syncDisplayedValue(Ballistics.cartridgeDiameter, pd.cartridgeDiameterUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.cartridgeDiameter = doubleValue;
			break;
		case 66:
			doubleValue = syncDisplayedValue(Ballistics.cartridgeLength, pd.cartridgeLengthUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.cartridgeLength = doubleValue;
			break;
		case 67:
			doubleValue = syncDisplayedValue(Ballistics.cartridgeWeight, pd.cartridgeWeightUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.cartridgeWeight = doubleValue;
			break;
		case 68:
			doubleValue = syncDisplayedValue(Ballistics.cartridgeVelocity, pd.cartridgeVelocityUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.cartridgeVelocity = doubleValue;
			break;
		case 69:
			doubleValue = syncDisplayedValue(Ballistics.dragModelValue, pd.dragModelUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.dragModelValue = doubleValue;
			break;
		case 70:
			doubleValue = syncDisplayedValue(Ballistics.bulletShapeValue, pd.bulletShapeUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.bulletShapeValue = doubleValue;
			break;
		case 71: // CANT角
			doubleValue = syncDisplayedValue(Ballistics.cantAngle, pd.cantAngleUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.cantAngle = doubleValue;
			break;
		case 72: // 状況の変化でのCANT角
			doubleValue = syncDisplayedValue(Ballistics.originalCantAngle, pd.changeCantAngleUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.originalCantAngle = doubleValue;
			break;
		case 73: // 状況の変化でのCANT角
			doubleValue = syncDisplayedValue(Ballistics.verticalTiltAngle, pd.reticleAngleUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.verticalTiltAngle = doubleValue;
			break;
		case 74: // 照準横 offset
			doubleValue = syncDisplayedValue(Ballistics.horizontalOffset, pd.scopeHOffsetUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.horizontalOffset = doubleValue;
			break;
		case 75: // 照準縦 offset
			doubleValue = syncDisplayedValue(Ballistics.verticalOffset, pd.scopeVOffsetUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.verticalOffset = doubleValue;
			break;
		case 76: // 縦横照準オフセットで指定する着弾距離
			doubleValue = syncDisplayedValue(Ballistics.firstImpactRange, pd.offset0DistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.firstImpactRange = doubleValue;
			break;
		case 77:
			doubleValue = syncDisplayedValue(Ballistics.firstImpactVertical, pd.offset0VPositionUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.firstImpactVertical = doubleValue;
			break;
		case 78:
			doubleValue = syncDisplayedValue(Ballistics.offsetHorizontal, pd.offset0HPositionUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.offsetHorizontal = doubleValue;
			break;
		case 79:
			doubleValue = syncDisplayedValue(Ballistics.secondImpactRange, pd.offsetDistanceUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.secondImpactRange = doubleValue;
			break;
		case 80:
			doubleValue = syncDisplayedValue(Ballistics.secondImpactVertical, pd.offsetVPositionUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.secondImpactVertical = doubleValue;
			break;
		case 81:
			doubleValue = syncDisplayedValue(Ballistics.offsetHorizontal2, pd.offsetHPositionUnit,
					formatterPatterns, tf, cb, Ballistics);
			Ballistics.offsetHorizontal2 = doubleValue;
			break;
		default:
			// An unknown row gives NaN, and errorValue stays as it was.
			doubleValue = Double.NaN;
			break;
		}
		return doubleValue;
	}

	// クリック設定に応じた1クリックの角度(rad)を設定する
	public static void setTwistRate(final CalcResult inputs, final CalcSettings lastProjectData) {
		// Sets inputs.clickAngle in radians according to the position of scopeOneClickAngleUnit in
		// DKS2000.clickSettings, so the order of that array must stay in step with these branches.
		// A setting that matches none sets clickAngle to 0, and a null scopeOneClickAngleUnit throws
		// NullPointerException.
		if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[0])) {
			// Fixed radian values; the second is exactly half the first.
			inputs.clickAngle = 0.00007272205216643040000;
		} else if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[1])) {
			inputs.clickAngle = 0.00003636102608321520000;
		} else if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[2])) {
			// atan gives the angle whose tangent is the ratio; for ratios this small it is almost
			// the ratio itself, so atan(0.0002) ≈ 0.0002 rad.
			inputs.clickAngle = Math.atan(0.0002);
		} else if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[3])) {
			// Half the step of the previous branch: atan(0.0001) ≈ 0.0001 rad.
			inputs.clickAngle = Math.atan(0.0001);
		} else if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[4])) {
			inputs.clickAngle = Math.atan(0.00005);
		} else if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[5])) {
			// This ratio is twice the one in the next branch, so the two clicks differ by a factor
			// of about 2.
			inputs.clickAngle = Math.atan(0.00006944444444444444);
		} else if (lastProjectData.scopeOneClickAngleUnit.equals(DKS2000.clickSettings[6])) {
			inputs.clickAngle = Math.atan(0.00003472222222222222);
		} else {
			// Any other setting sets clickAngle to 0.
			inputs.clickAngle = 0;
		}
	}

	// 長さはメートルに、クリック単位はそのまま読み込む
	public final double promptLengthInput(final JTextField tf, final String inputText, final String unitString,
			final JFrame ballisticsFrame) {
		// promptValidDouble returns lengths in feet, and × 0.3048 gives metres: "100" with unit
		// "m" → 328.08 feet → 100 m. inputText serves only as the dialog message; the value comes
		// from the field.
		double unitMultiplier = 0.3048;

		// Click units already come back in radians, so they are not scaled; containsClickUnit is
		// case-sensitive and also matches "1/4MOA".
		if (containsClickUnit(unitString)) {
			unitMultiplier = 1.0;
		}

		// A NaN from a cancelled or invalid input stays NaN after the multiplication.
		return unitMultiplier * promptValidDouble(tf, Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY, inputText, unitString, 0.0,
				0.0, ballisticsFrame);
	}
}
