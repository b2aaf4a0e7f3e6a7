package app.dialog.controls;

import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;

import java.awt.Container;

/**
 * A spin field for a length shown in a unit (value, step, width, decimals, unit name, listener),
 * as the number spinner it is.
 */
public class NumericField extends NumberSpinner {

	/** Whether the field takes the focus's select-all and whether it shows the unit name. */
	private boolean selectOnFocus;
	private boolean unitHidden;

	public NumericField(double value, double step, int width, int decimals, String unit, Object listener) {
		super(value, step, width, decimals, unit, listener);
	}

	public void setOptions(boolean selectOnFocus, boolean unitHidden) {
		this.selectOnFocus = selectOnFocus;
		this.unitHidden = unitHidden;
	}

	public boolean isSelectOnFocus() {
		return selectOnFocus;
	}

	public boolean isUnitHidden() {
		return unitHidden;
	}

	/** Adds the field to parent at x, y with its label before it (addWithLabel). */
	public void attachWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
		addWithLabel(parent, x, y, label, labelWidth, handler);
	}

	/** -1 (after telling the user) when the text is no number or out of range, else 0. */
	public int checkValue() {
		int code = getErrorCode();
		if (code != 0) {
			showError(code);
			return -1;
		}
		return 0;
	}

	/** The text typed in the field (null when there is no editor). */
	public String getEditorValue() {
		return getTextField() == null ? null : getTextField().getText();
	}
}
