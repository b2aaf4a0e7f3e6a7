package emo.net.onlinediscussion;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import app.ui.ThemeManager;

/**
 * Renderer of the column headers of the discussion's record table: the column name (or the text
 * given, when the name is empty), centred, with the header border.
 */
public class RecsTableHeaderRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private final String text;

	public RecsTableHeaderRenderer(String text) {
		this.text = text;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		String name = value != null && value.toString().length() > 0 ? value.toString() : text;
		super.getTableCellRendererComponent(table, name, false, false, row, column);
		if (table != null && table.getTableHeader() != null) {
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
		}
		if (ThemeManager.defaultFont != null) {
			setFont(ThemeManager.defaultFont);
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
