package emo.net.onlinediscussion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import emo.doors.AppDocument;

/**
 * The records of the discussion of a book: who did which operation on which range, the content
 * before and after, and whether it was accepted (state 1) or refused (state 2); state 0 is a
 * record still to be answered. The records are kept for the session of the discussion.
 */
public class RecsTableModel extends AbstractTableModel {
	private static final String[] COLUMNS = { "编号", "用户", "操作", "文档", "工作表", "位置", "行数", "列数", "原内容", "新内容" };

	/** One record: name, operation, book, sheet, row, col, rowCount, colCount, from, to, state, id. */
	private static final int NAME = 0, TYPE = 1, BOOK = 2, SHEET = 3, ROW = 4, COL = 5, ROWS = 6, COLS = 7, FROM = 8, TO = 9,
			STATE = 10, ID = 11;

	protected final AppDocument document;
	private final List<Object[]> records = new ArrayList<Object[]>();

	/** Writes the column captions as the first line (table 0, one entry per column) of a book's collaboration history log. */
	public static void initFirstLine(emo.doors.ChangeLog log) {
		if (log == null) {
			return;
		}
		for (int i = 0; i < COLUMNS.length; i++) {
			log.putEntry(0, i, COLUMNS[i]);
		}
	}

	public RecsTableModel(AppDocument document) {
		this.document = document;
	}

	public void addElement(String name, int type, String book, int sheet, int row, int col, int rowCount, int colCount,
			Object from, Object to, int state, int recordId) {
		records.add(new Object[] { name, type, book, sheet, row, col, rowCount, colCount, from, to, state, recordId });
		fireTableRowsInserted(records.size() - 1, records.size() - 1);
	}

	/** The records as rows of their fields. */
	public Object[][] getModelContent() {
		return records.toArray(new Object[records.size()][]);
	}

	public void setModelContent(Object[][] content) {
		records.clear();
		for (int i = 0; content != null && i < content.length; i++) {
			if (content[i] != null) {
				records.add(content[i]);
			}
		}
		fireTableDataChanged();
	}

	private Object field(int index, int field) {
		return index >= 0 && index < records.size() ? records.get(index)[field] : null;
	}

	private int intField(int index, int field, int def) {
		Object o = field(index, field);
		return o instanceof Number ? ((Number) o).intValue() : def;
	}

	public String getName(int index) {
		return (String) field(index, NAME);
	}

	public int getOperationID(int index) {
		return intField(index, TYPE, -1);
	}

	public String getBookName(int index) {
		return (String) field(index, BOOK);
	}

	public int getSheetID(int index) {
		return intField(index, SHEET, 0);
	}

	public int getRowID(int index) {
		return intField(index, ROW, 0);
	}

	public int getColID(int index) {
		return intField(index, COL, 0);
	}

	public int getRowCount(int index) {
		return intField(index, ROWS, 0);
	}

	public int getColCount(int index) {
		return intField(index, COLS, 0);
	}

	public Object getFromObj(int index) {
		return field(index, FROM);
	}

	public Object getToObj(int index) {
		return field(index, TO);
	}

	public int getState(int index) {
		return intField(index, STATE, 0);
	}

	public void setState(int index, int state) {
		if (index >= 0 && index < records.size()) {
			records.get(index)[STATE] = state;
			fireTableRowsUpdated(index, index);
		}
	}

	public int getRecordId(int index) {
		return intField(index, ID, -1);
	}

	public int getRowCount() {
		return records.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return column >= 0 && column < COLUMNS.length ? COLUMNS[column] : "";
	}

	public Object getValueAt(int row, int column) {
		Object[] r = row >= 0 && row < records.size() ? records.get(row) : null;
		if (r == null) {
			return null;
		}
		switch (column) {
		case 0:
			return r[ID];
		case 1:
			return r[NAME];
		case 2:
			return r[TYPE];
		case 3:
			return r[BOOK];
		case 4:
			return r[SHEET];
		case 5:
			return "R" + (((Number) r[ROW]).intValue() + 1) + "C" + (((Number) r[COL]).intValue() + 1);
		case 6:
			return r[ROWS];
		case 7:
			return r[COLS];
		case 8:
			return r[FROM];
		default:
			return r[TO];
		}
	}
}
