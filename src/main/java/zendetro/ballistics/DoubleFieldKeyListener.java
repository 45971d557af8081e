package zendetro.ballistics;

/**
 * After each key release, parses the field text as a double and pushes it to fovSpinner.
 */
final class DoubleFieldKeyListener extends java.awt.event.KeyAdapter {
	private javax.swing.JTextField field;
	private ScopeFrame f;

	DoubleFieldKeyListener(ScopeFrame f, javax.swing.JTextField field) {
		this.f = f;
		this.field = field;
	}

	@Override
	public final void keyReleased(java.awt.event.KeyEvent evt) {
String text = this.field.getText();
String inputValue = this.field.getText().replace(",", "");
int caretPosition = this.field.getCaretPosition();
// A lone "-" or empty text is a partial entry. It is left as is so typing can continue.
if (!inputValue.equals("-") && !inputValue.equals("")) {
	// 前回のテキストを取り除いた残りが "." だけでなければ末尾の "." を削除
	String emptyTest = inputValue.replaceAll(ScopeFrame.statusText, "");
	if (!emptyTest.equalsIgnoreCase(".")) {
		inputValue = inputValue.replaceAll("\\.$", ""); // 末尾の"."を削除
	}
	try {
		ScopeFrame.statusText = inputValue;	/* 変換済みのテキストを保存 */
		Double d = Double.valueOf(inputValue);
		f.fovSpinner.setValue(d);
		if (d >= 1000.00) {
			/* 上限を超えている場合はカーソル位置も維持します。 */
		} else {
			// The caret moves left by the commas removed before it and stays within the field text:
			// caret 6 in "1,234." becomes 4 when the field holds "1234".
			String beforeCaret = text.substring(0, caretPosition);
			caretPosition -= beforeCaret.length() - beforeCaret.replace(",", "").length();
		}
		this.field.setCaretPosition(Math.min(caretPosition, this.field.getText().length()));
	} catch (java.lang.NumberFormatException ex) {
		// Unparsable text is replaced by workingScope.magnification with one decimal. Caret 0 is valid for
		// any text length.
		f.fovSpinner.setValue(f.workingScope.magnification);    // エラーの場合はスピナに対しても通達し、無効な値をすべて削除
		this.field.setCaretPosition(0);    // 挿入位置をゼロに戻すと、無効な値は破棄されます。
		this.field.setText(String.format("%.1f", f.workingScope.magnification));
		ScopeFrame.statusText = field.getText();    /* エラー回復時にもテキストを保存 */
	} catch (java.lang.Exception ex) {    // その他のエラーへの対応
		this.field.setText("0");
		ScopeFrame.statusText = field.getText();    /* エラー回復時にもテキストを保存 */
	}
}
	}
}
