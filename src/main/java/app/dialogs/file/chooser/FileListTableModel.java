package app.dialogs.file.chooser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the file dialogs' file list (app.dialog4.FileListPanel), one entry a row:
 * column 0 the name, 1 the size text, 2 the type description, 3 the date modified (the four
 * columns the table shows), and column 4 an int[] {entry type, size in KB} (entry type 4 a
 * folder, 13 a file, as the location bar's types). It also keeps the list's selected rows and
 * the current row (the one whose name the dialog shows).
 */
public class FileListTableModel extends AbstractTableModel {

	private static final String[] COLUMNS = { "名称", "大小", "类型", "修改日期" };

	/** Each row: the five column values, then the entry's full path. */
	private final List<Object[]> rows = new ArrayList<Object[]>();

	private int[] selection = new int[0];

	private int currentRow = -1;

	/** Puts the rows in place of the present ones (each: 5 column values and the path). */
	public void setRows(List<Object[]> entries) {
		rows.clear();
		rows.addAll(entries);
		selection = new int[0];
		currentRow = -1;
		fireTableDataChanged();
	}

	public void clear() {
		setRows(new ArrayList<Object[]>());
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	/** The columns the table shows (column 4 is read by getValueAt only). */
	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return column < COLUMNS.length ? COLUMNS[column] : "";
	}

	/** The value of the row's column 0 to 4; null outside the rows. */
	@Override
	public Object getValueAt(int row, int column) {
		if (row < 0 || row >= rows.size() || column < 0 || column > 4) {
			return null;
		}
		return rows.get(row)[column];
	}

	/**
	 * The full path of the row's entry (its sixth value; rows given by the location bar have five
	 * values, and then the name stands for it), null outside the rows.
	 */
	public String getPathAt(int row) {
		if (row < 0 || row >= rows.size()) {
			return null;
		}
		Object[] values = rows.get(row);
		Object path = values.length > 5 ? values[5] : values[0];
		return path == null ? null : path.toString();
	}

	/** The full paths of all rows, in row order. */
	public String[] getPaths() {
		String[] paths = new String[rows.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = getPathAt(i);
		}
		return paths;
	}

	/** Sorts the rows by the text of the column (reversed: descending); the selection is dropped. */
	public void sort(final int column, final boolean reversed) {
		if (column < 0 || column > 3) {
			return;
		}
		java.util.Collections.sort(rows, new java.util.Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				String x = a[column] == null ? "" : a[column].toString();
				String y = b[column] == null ? "" : b[column].toString();
				int c = x.compareToIgnoreCase(y);
				return reversed ? -c : c;
			}
		});
		selection = new int[0];
		currentRow = -1;
		fireTableDataChanged();
	}

	/** The selected rows, as the list's table reports them. */
	public void setSelection(int[] selectedRows) {
		selection = selectedRows == null ? new int[0] : selectedRows.clone();
	}

	public int getSelectionCount() {
		return selection.length;
	}

	/** The last selected row, -1 when none is selected. */
	public int getLastRow() {
		return selection.length == 0 ? -1 : selection[selection.length - 1];
	}

	public void setCurrentRow(int row) {
		currentRow = row;
	}

	public int getCurrentRow() {
		return currentRow;
	}

	private String path = "";

	/** The folder whose entries are listed (with a trailing separator where set so). */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
	}

	/** The number of rows that are folders (column 4's info array, item type 4). */
	public int getFolderCount() {
		int n = 0;
		for (Object[] row : rows) {
			Object info = row.length > 4 ? row[4] : null;
			if (info instanceof int[] && ((int[]) info).length > 0 && ((int[]) info)[0] == 4) {
				n++;
			}
		}
		return n;
	}
}
