/*
 * Bundles one input form's widgets, size lists, labels, titles and value table with an active
 * flag, which static helpers set, clear and query. storeValue writes a form value into the
 * matching CalcSettings string field, chosen by numeric id.
 */
package zendetro.ballistics;

import javax.swing.JComboBox;
import javax.swing.JTextField;

final class FormState {

	boolean active = false;
	/**
	 * These arrays and valueTable are stored by reference, not copied, so later changes made by
	 * the caller show through.
	 */
	final int[] sizesFirst;
	final int[] sizesSecond;
	final JComboBox comboFirst;
	final JComboBox comboSecond;
	final JComboBox comboThird;
	final JTextField fieldFirst;
	final JTextField fieldSecond;
	final JTextField fieldThird;
	final String[][] valueTable;
	String titleFirst;
	String titleSecond;
	String titleThird;
	String labelFirst;
	String labelSecond;
	String labelThird;
	
	/**
	 * labels and titles must each have at least three entries. Only the first three are read, into
	 * the First, Second and Third fields.
	 */
	private FormState(final DKS2000 userSettings, final int[] list1, final int[] list2, final JTextField field1, final JTextField field2, final JTextField field3, 
					  final JComboBox combo1, final JComboBox combo2, final JComboBox combo3, final String[] labels, final String[] titleStrings, 
					  final String[][] table){
		this.comboFirst = combo1;
		this.comboSecond = combo2;
		this.comboThird = combo3;
		this.fieldFirst = field1;
		this.fieldSecond = field2;
		this.fieldThird = field3;
		this.labelFirst = labels[0];
		this.labelSecond = labels[1];
		this.labelThird = labels[2];
		this.titleFirst = titleStrings[0];
		this.titleSecond = titleStrings[1];
		this.titleThird = titleStrings[2];
		this.valueTable = table;
		this.sizesFirst = list1;
		this.sizesSecond = list2;
		this.active = false;
	}

	/**
	 * Package-visible entry point; passes every argument except the trailing byte on to the
	 * private constructor.
	 */
	FormState(final DKS2000 userSettings, final int[] sizeList1, final int[] sizeList2, final JTextField textField1, final JTextField textField2, 
			  final JTextField textField3, final JComboBox combo1, final JComboBox combo2, final JComboBox combo3, final String[] labels,
			  final String[] titles, final String[][] table, byte dummy){
		this(userSettings, sizeList1, sizeList2, textField1, textField2, textField3, combo1, combo2, combo3, labels, titles, table);
	}

	static void setActive(final FormState state){
		state.active = true;
	}

	// Copies the value into the CalcSettings field selected by id.
	static void storeValue(final FormState state, final int id, final String value, final CalcSettings data){
		// Values are stored as given, with no parsing or checks. Ids 30-32 set the standard bullet
		// fields, 76-78 the offset0 fields and 79-81 the offset fields; any other id, such as 33,
		// changes nothing.
		switch (id){
			case 30:
				data.standardBulletVelocity = value;
				return;
			case 31:
				data.standardBulletWeight = value;
				return;
			case 32:
				data.standardBulletDiameter = value;
				return;
			case 76:
				data.offset0Distance = value;
				return;
			case 77:
				data.offset0VPosition = value;
				break;
			case 78:
				data.offset0HPosition = value;
				return;
			case 79:
				data.offsetDistance = value;
				return;
			case 80:
				data.offsetVPosition = value;
				return;
			case 81:
				data.offsetHPosition = value;
				return;
			default:
				break;
		}
	}

	static void clearActive(final FormState state){
		state.active = false;
	}

	static boolean isActive(final FormState state){
		return state.active;
	}
}
