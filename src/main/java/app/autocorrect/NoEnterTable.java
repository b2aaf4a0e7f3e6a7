/*
 * A JTable whose cells cannot be edited, which swallows the Enter key and draws every cell without
 * the focus look.
 */
package app.autocorrect;

import app.ui.ThemeManager;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NoEnterTable extends JTable {

	/**
	 * Only this constructor applies the theme font.
	 */
	public NoEnterTable() {
		this.setFont(ThemeManager.defaultFont);
	}

	public NoEnterTable(int rows, int cols) {
		super(rows, cols);
	}

	/**
	 * hasFocus is always false, so the lead cell draws like any unfocused cell, while selection
	 * still follows isCellSelected.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		return renderer.getTableCellRendererComponent(this, getValueAt(row, column), isCellSelected(row, column), false, row,
				column);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void processKeyEvent(KeyEvent event) {
		// Enter is dropped before any listener or key binding sees it.
		if (event.getKeyCode() == KeyEvent.VK_ENTER)
			return;
		else
			super.processKeyEvent(event);
	}
}
