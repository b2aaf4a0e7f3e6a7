/*
 * Asks for one number, sizing itself from the widths of a leading and a trailing label read from
 * DocSettings. On OK the typed value is parsed, and NaN or infinite input is refused with a
 * message. Otherwise the value is written back into the same settings and passed to the validator,
 * whose null result keeps the dialog open for another try.
 */
package emo.ss.dialog.format;

import app.dialog.DocSettings;
import app.dialog.PrintController;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValueInputDialog extends KeyNavDialog implements ActionListener {
	private InputField valueField;
	private DocSettings settings;

	private PrintController validator;

	/**
	 * Static, so every instance shares it: each construction passes the current value to init and
	 * stores what init returns.
	 */
	private static int dialogId;

	public ValueInputDialog(Frame parent, DocSettings settings, PrintController validator) {
		super(parent, true);
		this.settings = settings;
		this.validator = validator;

		String label = (String) settings.getValue(769);
		int labWidth = measureText(label);
		String lable2 = (String) settings.getValue(770);
		int labWidth2 = measureText(lable2);
		// The row holds the label, a 25-pixel gap, the 55-wide field, 5 pixels, then the trailing
		// label. Above 155 the leading column only gains the gap; otherwise the dialog widens to
		// 155 and the leading column takes the slack, e.g. widths 40 and 20 give 145, so the
		// column becomes 155 - 20 - 5 - 55 = 75.
		int dlgWidth = labWidth + 25 + 55 + 5 + labWidth2;
		int minWidth = 155;
		if (dlgWidth > minWidth) {
			labWidth += 25;
		} else {
			dlgWidth = minWidth;
			labWidth = dlgWidth - labWidth2 - 5 - 55;
		}

		setTitle((String) settings.getValue(768));

		valueField = new InputField((String) settings.getValue(771), 55);
		valueField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel(label, (char) settings.getInt(257)), labWidth, this);

		// The trailing label sits right after the field, at column width + 55 + 5.
		new MnemonicLabel((String) settings.getValue(770)).layoutIn(contentPanel, labWidth + 55 + 5, 0);

		defaultButton = new PushButton("确定", contentPanel, dlgWidth - 148 - 7, 28, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, dlgWidth - 74, 28, this);

		dialogId = init(dialogId, dlgWidth, 50);
	}

	private int measureText(String strText) {
		FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);

		return fontMetrics.stringWidth(strText);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		double value = valueField.getDoubleValue(null, 2);

		// value != value holds only for NaN.
		if (value != value || value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY) {
			MessageDialog.showMessage("w10061");
			valueField.requestFocusInWindow();
		} else {
			// Stored as a float, so the double is narrowed before the validator sees it.
			settings.setValue(771, (float)value);

			// The validator receives the updated settings; a null result means rejection, so focus
			// returns to the field and the dialog stays open.
			if (validator.apply(settings, settings.getInt(256), 0) == null) {
				valueField.requestFocusInWindow();
			} else {
				close();
			}
		}

	}
	
	
}
