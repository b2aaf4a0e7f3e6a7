package app.dialog.wizard;

import javax.swing.JOptionPane;

/**
 * Asks the lookup wizard's user for the value to look up when no column (or row) label matches
 * ("无匹配的列标志"): the value typed becomes the wizard's input value for the column (index 0) or
 * the row (index 1), and the input item is chosen; showHidden is cleared when a value was taken,
 * so the caller keeps the selection.
 */
class LookupValuePrompt {

	private final GuideWizardDialog owner;
	private final WizardSettings settings;
	private final boolean column;
	private final String initial;

	LookupValuePrompt(GuideWizardDialog owner, WizardSettings settings, boolean column, String initial) {
		this.owner = owner;
		this.settings = settings;
		this.column = column;
		this.initial = initial;
	}

	void show() {
		String prompt = column ? "\u8bf7\u8f93\u5165\u8981\u67e5\u627e\u7684\u5217\u6807\u5fd7\u503c:" : "\u8bf7\u8f93\u5165\u8981\u67e5\u627e\u7684\u884c\u6807\u5fd7\u503c:";
		Object value = JOptionPane.showInputDialog(owner, prompt, owner == null ? null : owner.getTitle(),
				JOptionPane.QUESTION_MESSAGE, null, null, initial);
		if (value == null || value.toString().length() == 0) {
			return;
		}
		String[] values = settings.getInputValues();
		if (values == null || values.length < 2) {
			String[] grown = new String[2];
			if (values != null) {
				System.arraycopy(values, 0, grown, 0, values.length);
			}
			values = grown;
		}
		values[column ? 0 : 1] = value.toString();
		settings.setInputValues(values);
		if (column) {
			settings.setColumnInputItem(true);
		} else {
			settings.setRowInputItem(true);
		}
		settings.setShowHidden(false);
	}
}
