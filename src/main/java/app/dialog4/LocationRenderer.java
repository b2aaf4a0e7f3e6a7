package app.dialog4;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the location bar's entries (ListItem): the text, indented by the entry's level
 * (ListItem height: 0 top, 1 below it, ...) in the open list; the closed box shows it unindented.
 * No icons: the icon table of the entry types is not in the tree.
 */
public class LocationRenderer extends DefaultListCellRenderer {
	private static final int INDENT = 12;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		int level = index >= 0 && value instanceof ListItem ? Math.max(0, ((ListItem) value).getHeight()) : 0;
		setBorder(BorderFactory.createEmptyBorder(1, 2 + level * INDENT, 1, 2));
		return c;
	}
}
