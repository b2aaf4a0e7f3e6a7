/*
 * Edits a font size as a number or a named size, with an IconCheckBox toggle deciding whether a
 * value is set. getValue turns text into a number or looks up a name through parseValue, while
 * setValue and step format back through formatValue, which prefers a table name. unitFlag picks
 * the FontTables name and size tables and is reloaded from the SpacingPanel on each toggle event.
 */
package app.font.dialog;

import app.sheet.util.LengthUnits;
import app.text.fonts.FontTables;
import app.ui.IconCheckBox;
import app.ui.NumberSpinner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NumericInputField extends NumberSpinner implements ActionListener {

	private static final long serialVersionUID = 1L;

	SpacingPanel controller;
	IconCheckBox toggle;
	private boolean negative, unitFlag, checked;
	boolean syncing;

	/**
	 * The minimum passed on is 0 whatever init is; init only decides whether the toggle starts
	 * selected.
	 */
	NumericInputField(double init, double max, int places, int mplaces, IconCheckBox toggle, boolean unitFlag, 
			SpacingPanel controller) {
		super(0, max, places, mplaces, null, null);

		this.toggle = toggle; 
		this.unitFlag = unitFlag; 
		this.controller = controller; 

		if (init < 0)
			negative = true;

		this.toggle.addActionListener(this);

		if (!negative) {
			checked = (init > 0);
			this.toggle.setSelected(checked);
		}
	}


	/**
	 * Empty text gives 0; an unknown name sets invalid and returns NaN when update is true, else
	 * Double.MIN_VALUE; with update false a number outside the range is clamped and rangeState set
	 * to -1 or 1.
	 */
	@Override
	public double getValue(boolean update) {
		rangeState = 0;

		invalid = false;

		String txt = textField.getText();
		int l=0;
		if (txt != null) {
			txt = LengthUnits.normalizeText(txt.trim());
			l = txt.length();
		}
		if (l==0) {
			return 0;
		}
		double decimalValue = 0;
		int temp, decimalPlaces = getDecimalPlaces(),
		intPlaces = 0,
		dps;
		char c = 0;
		char[] buf = new char[l];
		String suffix = "";

		// Copies the leading digits and dots into buf; the first other character starts the
		// suffix, and a second dot marks the text invalid.
		for (int i=0, decimalPtCount=0; i<l; i++) {
			c = txt.charAt(i);
			if (c == '.' || (c > 0x2f && c<0x3a)) {
				if (c == '.') {
					decimalPtCount++;
					if (decimalPtCount>1) {
						invalid = true;
						break;				
					}
				}
				buf[i] = c;
				intPlaces++;
				continue;
			}
			suffix = txt.substring(i).trim();
			break;
		}

		dps = intPlaces;
		int decimalPointPos = -1;
		double tenPowerToNegPlaces = 0.1;

		decimalValue = 0;
		// Digits past the allowed decimal places are dropped, not rounded: "12.57" with 1 place
		// gives 12, then 12 + 5*0.1 = 12.5, and the loop stops.
		for (int i=0; !invalid && i<intPlaces; i++) {
			if ((c=buf[i]) >= '0' && c <= '9') 
				temp = c - '0';
			else {
				// A point is taken only once and only when decimal places are allowed; otherwise
				// the text goes to the name lookup.
				if (decimalPlaces>0 && decimalPointPos==-1 && c == '.') {
					decimalPointPos = 0;
					continue;
				}
				dps = -1;
				break;
			}
			if (decimalPointPos==-1) {
				decimalValue = decimalValue*10 + temp;
			}
			else {
				if (decimalPlaces==0 && c != '0')
					dps = -1;
				else {
					decimalValue += temp*tenPowerToNegPlaces;
					tenPowerToNegPlaces /= 10;
					if (decimalPlaces > 0 && ++decimalPointPos >= decimalPlaces)
						break;
				}
			}
		}
		// Digits followed by other text are not a number; the suffix alone is then looked up as a
		// name.
		if (suffix.length()>0  && decimalValue>0) dps = -1;

		if (dps > 0) {
			if (!update) {
				if ((float) decimalValue < (float)getMinimum()) {
					rangeState = -1;
					return getMinimum();
				}
				else if ((float) decimalValue > (float)getMaximum()) {
					rangeState = 1;
					return getMaximum();
				}
			}

			return decimalValue;
		}
		// parseValue returns -1 for an unknown name, so any non-negative result is a table size.
		float d = parseValue(unitFlag, suffix, 0);
		if (d>=0) return d;

		invalid = true;
		if (update) return Double.NaN;
		return Double.MIN_VALUE;
	}

	@Override
	public void setValue(double d) {
		if (textField==null) return;
		if (d<0) d=0;
		else if (d>72) d=72;
		String str = formatValue(unitFlag, (float)d, 0);
		textField.setText(lastText = str);
		textField.setScrollPosition(0);
	}

	/**
	 * Zero maps to the first name; otherwise LengthUnits.findIndex picks an index for the step
	 * direction, and with none found the number is shown as plain text, raised to the table
	 * minimum when stepping up.
	 */
	public static String formatValue( boolean unitFlag, float v, int which) {	// which: 0, or step direction (+1/-1)
		if (v==0) return unitFlag ?  FontTables.fontSizeValues[0] :  FontTables.fontSizeChineseNames[0];
		int len, idx, rv=-1;
		if (unitFlag) {
			len = FontTables.pointSizes.length;
			if (v>FontTables.pointSizes[len-1]) idx = which < 0 ? len-1 : -1;	// if stepping down from above, take the max value; else format as float
			else idx = LengthUnits.findIndex(v, FontTables.pointSizes, which);
		}
		else {
			len = FontTables.pointSizesExtended.length;
			if (v>FontTables.pointSizesExtended[len-1]) idx = which < 0 ? len-1 : -1;	// "
			else idx = LengthUnits.findIndex(v, FontTables.pointSizesExtended, which);
		}
		if (idx==-1) {
			float min, max;
			if (unitFlag) {
				min = FontTables.pointSizes[0];
				max = FontTables.pointSizes[len-1];
			}
			else {
				min = FontTables.pointSizesExtended[0];
				max = FontTables.pointSizesExtended[len-1];
			}
			if (which>0) {
				if (v<min)
					v = min;
			}
			else if (which<0) {
				if (v > max)
					v = max;
			}
			return LengthUnits.formatNumber(v);
		}
		// The same index serves the name table, which the code treats as parallel to the size
		// table.
		if (idx<0) idx = 0;
		else if (idx >= len) idx = len-1;
		return unitFlag ? FontTables.fontSizeValues[idx] : FontTables.fontSizeChineseNames[idx];
	}

	/**
	 * Exact-match lookup; the found index moves by changer, clamped to the table, so a match at 3
	 * with changer 1 returns the size at index 4.
	 */
	private static float parseValue(boolean unit, String txt, int changer) {
		int len, rv=-1;
		if (unit) {
			len = FontTables.fontSizeValues.length;
			for (int i=0; i<len; i++ ) {
				if (txt.equals(FontTables.fontSizeValues[i])) {
					rv = i;
					break;
				}
			}
		}
		else {
			len = FontTables.fontSizeChineseNames.length;
			for (int i=0; i<len; i++ ) {
				if (txt.equals(FontTables.fontSizeChineseNames[i])) {
					rv = i;
					break;
				}
			}
		}
		if (rv != -1) {
			rv += changer;
			if (rv < 0)
				rv = 0;
			else if (rv >= len)
				rv = len-1;
			return unit ? FontTables.pointSizes[rv] : FontTables.pointSizesExtended[rv];
		}

		return -1;	// failure
	}

	/**
	 * Forces the toggle to state 2 and selected before stepping, with syncing raised so any toggle
	 * events this raises leave the text alone.
	 */
	@Override
	protected void step(boolean up) {	// when up/down pushed on spinner (up true)
		super.prepareStep(up);

		if (toggle.getState()==1 || !toggle.isSelected()) {
			syncing = true;
			toggle.setState(2);
			toggle.setSelected(true);
			syncing = false;
		}

		float v = (float) getValue(true);	// get the entered value
		
		// A NaN from invalid text becomes 0, so stepping from unreadable text gives the first
		// name.
		if (String.valueOf(v).trim().equals("NaN")) v = 0;

		if (v >= 0) {
			if (up)
				textField.setText(lastText = formatValue( unitFlag, v, 1));
			else
				textField.setText(lastText = formatValue( unitFlag, v, -1));
			textField.setScrollPosition(0);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {

		if (ae.getSource() == toggle) {
			unitFlag = controller.getUnitFlag();
			if (syncing) return;
			int n = toggle.getState();
			// State 1 leaves the text; state 2 fills in the panel's default text, and other states
			// clear it.
			if (n==1) return;
			checked = (n == 2);
			textField.setText(checked ? controller.getDefaultValueText()  : "");
		}
		else {	// NumberSpinner
			boolean b = super.isUp();
			if (super.canStep())
				step(b);
			if (negative) return;
		}
	}


	public void detachToggle() {
		toggle.removeActionListener(this);
	}
}
