package app.dialog4;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Key selection of the location bar's list: a typed character selects the next entry after the
 * selected one whose text starts with it (case ignored), wrapping round; -1 when none does.
 */
public class ComboKeySelection implements JComboBox.KeySelectionManager {
	public int selectionForKey(char key, ComboBoxModel model) {
		int size = model.getSize();
		if (size == 0) {
			return -1;
		}
		Object selected = model.getSelectedItem();
		int start = 0;
		for (int i = 0; i < size; i++) {
			if (model.getElementAt(i) == selected) {
				start = i + 1;
				break;
			}
		}
		char k = Character.toLowerCase(key);
		for (int n = 0; n < size; n++) {
			int i = (start + n) % size;
			Object item = model.getElementAt(i);
			String text = item == null ? "" : item.toString().trim();
			if (text.length() > 0 && Character.toLowerCase(text.charAt(0)) == k) {
				return i;
			}
		}
		return -1;
	}
}
