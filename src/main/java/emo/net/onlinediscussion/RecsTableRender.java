package emo.net.onlinediscussion;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import app.system.AppSystem;
import app.ui.ThemeManager;

/**
 * Renderer of the cells of the discussion's record table (RecsTable): the value as text in the
 * dialog font.
 */
public class RecsTableRender extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	/** The application whose discussion the table shows. */
	protected final AppSystem mainControl;

	public RecsTableRender(AppSystem mainControl) {
		this.mainControl = mainControl;
		if (ThemeManager.defaultFont != null) {
			setFont(ThemeManager.defaultFont);
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (ThemeManager.defaultFont != null) {
			setFont(ThemeManager.defaultFont);
		}
		setToolTipText(value != null && value.toString().length() > 0 ? value.toString() : null);
		return this;
	}
}
