package emo.file.io.newbook;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the New dialog's detail view: name, size, type, modified. The cells are not editable;
 * a row outside the model gives no value (the dialog asks for the selected row, -1 when none).
 */
public class NewDialogTableModel extends DefaultTableModel {

	static final String[] COLUMNS = { "名称", "大小", "类型", "修改时间" };

	public NewDialogTableModel() {
		super(COLUMNS, 0);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public Object getValueAt(int row, int column) {
		if (row < 0 || row >= getRowCount()) {
			return null;
		}
		return super.getValueAt(row, column);
	}
}
