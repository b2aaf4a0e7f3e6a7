package app.dialog.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows a list entry given as {icon, label} (an Object[] of an Icon and its text) as the icon
 * followed by the label; any other entry is shown as its text.
 */
public class IconRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        if (value instanceof Object[] && ((Object[]) value).length >= 2) {
            Object[] pair = (Object[]) value;
            super.getListCellRendererComponent(list, pair[1], index, isSelected, cellHasFocus);
            setIcon(pair[0] instanceof Icon ? (Icon) pair[0] : null);
            return this;
        }
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setIcon(null);
        return this;
    }
}
