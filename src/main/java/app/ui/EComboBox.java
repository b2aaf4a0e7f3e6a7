package app.ui;

import java.awt.Container;

/**
 * A list box of a dialog (AutoCompleteComboBox) placed with its label: addWithLabel lays it out
 * as attach does.
 */
public class EComboBox extends AutoCompleteComboBox {

	public EComboBox(Object[] items, int width) {
		super(items, width);
	}

	public void addWithLabel(Container root, int x, int y, MnemonicLabel label, int flags, Object handler) {
		attach(root, x, y, label, flags, handler);
	}

	/** The field the user types in while the box is editable (the editor field); null otherwise. */
	public InputField textField;

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		textField = editorField;
	}
}
