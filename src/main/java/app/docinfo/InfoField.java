package app.docinfo;

import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

/**
 * A read-only field of a document information page (created, modified, saved by...), placed in
 * its panel after its label.
 */
public class InfoField extends JTextField {
	private final int fieldWidth;

	public InfoField(int width) {
		this.fieldWidth = width;
		setEditable(false);
		setBorder(BorderFactory.createEmptyBorder());
		setOpaque(false);
		setFont(ThemeManager.defaultFont);
	}

	/**
	 * Adds the label at (x, y) with the label width and this field after it to the panel; the
	 * label's mnemonic moves the focus of the dialog (owner) here.
	 */
	public void addWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Container owner) {
		label.setBounds(x, y, labelWidth, 18);
		label.setLabelFor(this);
		parent.add(label);
		setBounds(x + labelWidth, y, fieldWidth, 18);
		parent.add(this);
	}
}
