package emo.chart.dialog.wizard;

import app.input.key.KeyCombo;
import app.ui.InputField;
import app.ui.MnemonicLabel;

/**
 * One-line text field of a wizard row, laid out with its label (see InputField.addWithLabel).
 */
class WizardTextField extends InputField
{
	WizardTextField(String text, int width)
	{
		super(text, width);
	}

	/**
	 * Binds key to name in the field's input map (condition as in JComponent.getInputMap(int));
	 * an action put under name in the action map runs on the key.
	 */
	public void registerKey(String name, KeyCombo key, int condition)
	{
		getInputMap(condition).put(key.toKeyStroke(), name);
	}

	/** Makes label the field's label; its mnemonic moves the focus to this field. */
	public void setLabel(MnemonicLabel label)
	{
		setItem(label);
	}

	/** A field of the text and width (the height is the field's own). */
	WizardTextField(String text, int width, int height)
	{
		super(text, width);
	}

	/** Adds the field with its label (see InputField.addWithLabel). */
	public void attachTo(java.awt.Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler)
	{
		addWithLabel(parent, x, y, label, labelWidth, handler);
	}

	private app.ui.FieldDocument calcContext;

	/** The field's text as a document its change listeners are told about (made on first use). */
	public app.ui.FieldDocument getCalcContext()
	{
		if (calcContext == null) {
			calcContext = new app.ui.FieldDocument(this);
		}
		return calcContext;
	}
}
