/*
 * Holds a left and a right value string and a left and a right label string, taken from the first
 * two entries of the given arrays.
 */
package zendetro.ballistics;

import javax.swing.JComboBox;
import javax.swing.JTextField;

final class LabelPair
{
    String leftValue;
    String rightValue;
    String leftLabel;
    String rightLabel;

    /**
     * Both values and labels must have at least two entries, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    private LabelPair(TargetChartFrame chart,
              JTextField value1, JTextField value2,
              JComboBox unit1, JComboBox unit2,
              String[] values, String[] labels, String[][] list)
    {
        leftValue     = values[0];
        rightValue    = values[1];
        leftLabel     = labels[0];
        rightLabel    = labels[1];
    }

    LabelPair(TargetChartFrame chart,
              JTextField value1, JTextField value2,
              JComboBox unit1, JComboBox unit2,
              String[] values, String[] labels, String[][] list, byte mode)
    {
        // Passes every argument except mode on to the private constructor.
        this(chart, value1, value2, unit1, unit2, values, labels, list);
    }
}
