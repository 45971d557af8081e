/*
 * While the user types, each key release parses the field text without commas into valueSpinner;
 * DragCurveFrame.lastMessage keeps the last text handled so the next release can see what was just
 * added.
 */
package zendetro.ballistics;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * On each key release, strips commas and pushes the parsed text into valueSpinner; text that does
 * not parse reverts to settings.cdfEffectiveArea with one decimal.
 */
final class NumericFieldKeyListener extends KeyAdapter {

    private DragCurveFrame panel;
    private JTextField field;

    @Override
    public final void keyReleased(KeyEvent keyevent) {
        String oldText = field.getText();
        String newText = field.getText().replace(",", "");
        int caretPos = field.getCaretPosition();
        // A lone minus or an empty field is left alone so a number can still be typed.
        if (newText.equals("-") || newText.equals("")) {
            return;
        }
        String t2 = newText.replaceAll(DragCurveFrame.lastMessage, "");
        // A dot just added after lastMessage is kept; any other trailing dot is dropped.
        if (!t2.equalsIgnoreCase(".")) {
            newText = newText.replaceAll("\\.$", "");
        }
        try {
            DragCurveFrame.lastMessage = newText;
            Double d2 = Double.valueOf(newText);
            panel.valueSpinner.setValue(d2);
            if (d2 < 1000D) {
                // Below 1000 the caret moves back by the commas removed: for 5,0 with the caret at
                // 3, the text becomes 50 and caretPos becomes 2.
                caretPos -= oldText.length() - newText.length();
            }
            field.setCaretPosition(Math.max(0, Math.min(caretPos, field.getDocument().getLength())));
            return;
        } catch (NumberFormatException numberformatexception) {
            panel.valueSpinner.setValue(panel.settings.cdfEffectiveArea);
            field.setCaretPosition(0);
            field.setText(String.format("%.1f", new Object[]{Double.valueOf(panel.settings.cdfEffectiveArea)}));
            DragCurveFrame.lastMessage = field.getText();
            return;
        } catch (Exception exception) {
            field.setText("0");
        }
        DragCurveFrame.lastMessage = field.getText();
    }

    NumericFieldKeyListener(DragCurveFrame panel1, JTextField jtextfield) {
        super();
        panel = panel1;
        field = jtextfield;
    }
}
