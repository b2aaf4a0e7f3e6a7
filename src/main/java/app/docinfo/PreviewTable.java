/*
 * A read-only JTable for RecordEditor in which column 0 always draws with the owner's column-0
 * renderer and is the only column that shows selection and focus, while the other columns draw
 * plain.
 */
package app.docinfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

class PreviewTable extends JTable {
	final RecordEditor owner;
	PreviewTable(RecordEditor owner,DefaultTableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int col) {
		Object value = getValueAt(row, col);
		boolean isSelected = isCellSelected(row, col) && hasFocus();
		boolean lead = selectionModel.getAnchorSelectionIndex() == row;
		boolean cellLead = columnModel.getSelectionModel()
				.getAnchorSelectionIndex() == col;
		boolean hasFocus = lead && cellLead && isFocusOwner();

		// A focused table with column 0 selected but no row still draws a focus mark on the first
		// cell without selecting it.
		if (!isSelected && hasFocus() && this.getSelectedColumn() == 0
				&& this.getSelectedRow() == -1 && row == 0 && col == 0) {
			isSelected = false;
			hasFocus = true;
		}
		// With a later column selected, no cell is drawn selected and only the owner's selectedRow
		// keeps focus.
		if (this.getSelectedColumn()>0) {
			isSelected = false;
			if (this.hasFocus() && row == this.owner.selectedRow) {
				hasFocus = true;
			} else {
				hasFocus = false;
			}
		}
		if (col > 0) {
			return renderer.getTableCellRendererComponent(this, value, false,
					false, row, col);// 这样表格选中时第一列才是蓝色的
		}
		return owner.columnModel.getColumn(0).getCellRenderer()
				.getTableCellRendererComponent(this, value, isSelected,
						hasFocus, row, col);
	}
}
