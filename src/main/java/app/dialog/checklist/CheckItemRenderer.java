/*
 * Draws every row of a CheckListBox with this one reused check box: each call resets its text,
 * check, colours, font and enabled state from the row's value and the list, then returns itself
 * for the list to paint.
 */
package app.dialog.checklist;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws a CheckItem of a CheckListBox as a check box with the item's text.
 */
public class CheckItemRenderer extends JCheckBox implements ListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // A null value shows empty text; a value that is no CheckItem shows its toString but is
        // never checked.
        setText(value == null ? "" : value.toString());
        setSelected(value instanceof CheckItem && ((CheckItem) value).isChecked());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setFont(list.getFont());
        setEnabled(list.isEnabled());
        return this;
    }
}
