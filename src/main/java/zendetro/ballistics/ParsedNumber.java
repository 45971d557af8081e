/*
 * Parses user text into a BigDecimal with the frame's MathContext, recording validity and an error
 * message instead of throwing; a helper extracts a lowercase file extension.
 */
package zendetro.ballistics;

import java.io.File;
import java.math.BigDecimal;

public class ParsedNumber {
    public BigDecimal value = null;
    public boolean valid = true;
    public String errorMessage = null;

    ParsedNumber(UnitConverterFrame frame0, BigDecimal valueA, boolean validA) {
        value = valueA;
        valid = validA;
        errorMessage = null;
    }

    ParsedNumber(UnitConverterFrame frame0, String numberString) {
        // Empty text counts as a valid zero; null text throws here, outside the try.
        if (numberString.isEmpty()) {
            value = BigDecimal.ZERO;
            valid = true;
        }
        else {
            try {
                value = new BigDecimal(numberString, frame0.mathContext);
                // Too-large values keep their parsed value but are marked invalid.
                if (value.abs().compareTo(frame0.maxValue) > 0) {
                    errorMessage = "too big number.";
                    valid = false;
                }

                // 数値が小さすぎる場合 0 にする
                if (value.abs().compareTo(frame0.minValue) < 0)
                    value = BigDecimal.ZERO;
            }
            catch (Exception ex) {
                // Unparsable text such as "abc" gives valid false, value zero and the parser's
                // message.
                errorMessage = ex.getMessage();
                valid = false;
                value = BigDecimal.ZERO;
            }
        }
    }

    public final boolean isInvalid() {
        return !valid;
    }

    public static String fileExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        // Requires a dot that is neither first nor last: "Data.CSV" gives "csv", while ".rc",
        // "name." and "noext" give null.
        if (i > 0 && i < s.length() - 1)
            ext = s.substring(i + 1).toLowerCase();
        return ext;
    };
}
