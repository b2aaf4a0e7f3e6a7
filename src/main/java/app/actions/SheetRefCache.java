package app.actions;

import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.events.SheetListener;
import app.solid.image.CellStyle;
import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The table of a book's references to other books (external links): one entry per linked book
 * (directory, name, path, file) with the values last read from it, by sheet, row and column.
 * Stand-in: entries and values are kept in memory only; rebuild and convertLegacyRefs have no
 * stored form to read, so they keep what the table holds.
 */
public class SheetRefCache implements SheetListener {

	private final Object book;

	private final List<String[]> entries = new ArrayList<String[]>();

	/** Values of each entry: key (sheet, row, col) -> value. */
	private final List<HashMap<Long, Object>> values = new ArrayList<HashMap<Long, Object>>();

	/** Ranges noted for each entry ({sheet, row1, col1, row2, col2} each). */
	private final List<List<int[]>> ranges = new ArrayList<List<int[]>>();

	private boolean enabled = true;

	private boolean dirty;

	public SheetRefCache(Object book) {
		this.book = book;
	}

	public Object getBook() {
		return this.book;
	}

	private static Long key(int sheet, int row, int col) {
		return Long.valueOf(((long) (sheet & 0xFFFF) << 48) | ((long) (row & 0xFFFFF) << 20) | (col & 0xFFFFF));
	}

	/** Adds the linked book (or finds it) and gives its index. */
	public synchronized int register(Object app, String directory, String name, String path, String file) {
		for (int i = 0; i < this.entries.size(); i++) {
			String[] e = this.entries.get(i);
			if (same(e[2], path) && same(e[3], file) && same(e[1], name)) {
				return i;
			}
		}
		this.entries.add(new String[] { nz(directory), nz(name), nz(path), nz(file) });
		this.values.add(new HashMap<Long, Object>());
		this.ranges.add(new ArrayList<int[]>());
		this.dirty = true;
		return this.entries.size() - 1;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null || b.length() == 0 : a.equals(b == null ? "" : b);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** {directory, name, path, file} of the entry; four empty strings for an unknown index. */
	public synchronized String[] getInfo(int index) {
		if (index < 0 || index >= this.entries.size()) {
			return new String[] { "", "", "", "" };
		}
		return this.entries.get(index).clone();
	}

	/** The entry as {directory, name, path, file, value count}, or null. */
	public synchronized Object[] getEntry(int index) {
		if (index < 0 || index >= this.entries.size()) {
			return null;
		}
		String[] e = this.entries.get(index);
		return new Object[] { e[0], e[1], e[2], e[3], Integer.valueOf(this.values.get(index).size()) };
	}

	public synchronized boolean isEmpty() {
		return this.entries.isEmpty();
	}

	/** The value last read for the cell of the linked book, or null. */
	public synchronized Object lookup(int index, int row, int col) {
		return lookup(index, 0, row, col);
	}

	private Object lookup(int index, int sheet, int row, int col) {
		if (index < 0 || index >= this.values.size()) {
			return null;
		}
		return this.values.get(index).get(key(sheet, row, col));
	}

	/** Keeps a value read for a cell of the linked book. */
	public synchronized void putValue(int index, int sheet, int row, int col, Object value) {
		if (index < 0 || index >= this.values.size()) {
			return;
		}
		if (value == null) {
			this.values.get(index).remove(key(sheet, row, col));
		} else {
			this.values.get(index).put(key(sheet, row, col), value);
		}
		this.dirty = true;
	}

	/** Values of rows row1..row2 x columns col1..col2 (sheet 0) of the linked book. */
	public synchronized Object[][] getTable(int index, int row1, int col1, int row2, int col2) {
		if (index < 0 || index >= this.values.size() || row2 < row1 || col2 < col1) {
			return null;
		}
		Object[][] table = new Object[row2 - row1 + 1][col2 - col1 + 1];
		for (int r = row1; r <= row2; r++) {
			for (int c = col1; c <= col2; c++) {
				table[r - row1][c - col1] = lookup(index, 0, r, c);
			}
		}
		return table;
	}

	/** Index of the noted range of the entry that holds the cell (row, col of sheet 0), or -1. */
	public synchronized int indexOf(int index, int sheet) {
		if (index < 0 || index >= this.ranges.size()) {
			return -1;
		}
		List<int[]> list = this.ranges.get(index);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[0] == sheet) {
				return i;
			}
		}
		return -1;
	}

	/** Keeps the integer value for the cell (sheet, row, col) of the entry. */
	public synchronized void setValue(int index, int sheet, int row, int col, int value) {
		putValue(index, sheet, row, col, Integer.valueOf(value));
	}

	/** Notes a range of the linked book (sheet, then rows row1.. x columns col1..) the book refers to. */
	public synchronized void setRange(int index, int sheet, int row1, int col1, int row2) {
		if (index < 0 || index >= this.ranges.size()) {
			return;
		}
		this.ranges.get(index).add(new int[] { sheet, row1, col1, row2, col1 });
		this.dirty = true;
	}

	/** Whether the open book is one of the linked books (its values can be read from it). */
	public synchronized boolean canApply(IWorkbook workbook, Sheet sheet) {
		return workbook != null && find(workbook) >= 0;
	}

	private int find(IWorkbook workbook) {
		String path = workbook.getFilePath();
		String name = workbook.getName();
		for (int i = 0; i < this.entries.size(); i++) {
			String[] e = this.entries.get(i);
			if ((path != null && path.length() > 0 && path.equals(e[2])) || (name != null && name.equals(e[1]))) {
				return i;
			}
		}
		return -1;
	}

	/** Marks the values of the open linked book to be read again (all: every entry). */
	public synchronized void apply(IWorkbook workbook, boolean all) {
		if (all) {
			for (int i = 0; i < this.values.size(); i++) {
				this.values.get(i).clear();
			}
		} else if (workbook != null) {
			int i = find(workbook);
			if (i >= 0) {
				this.values.get(i).clear();
			}
		}
		this.dirty = true;
	}

	/** Indexes of the entries that refer to the book (its sheets are about to move), or null when none does. */
	public synchronized int[] remapRefs(IWorkbook workbook, boolean autoUpdate) {
		if (workbook == null) {
			return null;
		}
		int n = 0;
		int[] ids = new int[this.entries.size()];
		String path = workbook.getFilePath();
		String name = workbook.getName();
		for (int i = 0; i < this.entries.size(); i++) {
			String[] e = this.entries.get(i);
			if ((path != null && path.length() > 0 && path.equals(e[2])) || (name != null && name.equals(e[1]))) {
				ids[n++] = i;
			}
		}
		if (n == 0) {
			return null;
		}
		if (autoUpdate) {
			apply(workbook, false);
		}
		int[] result = new int[n];
		System.arraycopy(ids, 0, result, 0, n);
		return result;
	}

	/** The sheets of the linked book were removed: its values are read again. */
	public void shrinkSheetList(IWorkbook workbook) {
		apply(workbook, false);
	}

	/** The sheets of the linked book were reordered: its values are read again. */
	public void reorderSheet(IWorkbook workbook) {
		apply(workbook, false);
	}

	/** A sheet of the linked book was renamed: its values are read again. */
	public void renameSheetRef(IWorkbook workbook, String oldName, String newName) {
		apply(workbook, false);
	}

	/** A sheet of the linked book changed: its values are read again. */
	public void refreshSheet(IWorkbook workbook) {
		apply(workbook, false);
	}

	/** Marks the values of every linked book to be read again (after sheets were linked in). */
	public void loadSheets() {
		apply(null, true);
	}

	/** Drops the values read; the entries stay. */
	public void clearCaches() {
		reset();
	}

	/** Copies entry n of the other table into this one; gives its index here (-1 when none). */
	public synchronized int attach(SheetRefCache other, int index) {
		if (other == null) {
			return -1;
		}
		String[] e = other.getInfo(index);
		if (index < 0 || index >= other.entries.size()) {
			return -1;
		}
		int at = register(null, e[0], e[1], e[2], e[3]);
		synchronized (other) {
			this.values.get(at).putAll(other.values.get(index));
			for (int[] r : other.ranges.get(index)) {
				this.ranges.get(at).add(r.clone());
			}
		}
		return at;
	}

	/** Points the entries of the book saved under a new name at its new path and file. */
	public synchronized void updateRef(String directory, String name, String filePath, String fileName) {
		for (int i = 0; i < this.entries.size(); i++) {
			String[] e = this.entries.get(i);
			if (same(e[0], directory) && same(e[1], name)) {
				e[2] = nz(filePath);
				e[3] = nz(fileName);
				this.dirty = true;
			}
		}
	}

	public void convertLegacyRefs() {
		rebuild();
	}

	/** Builds the lookups again from the entries kept. */
	public synchronized void rebuild() {
		this.dirty = false;
	}

	/** Ends pending changes (after a batch of applies). */
	public synchronized void flush() {
		this.dirty = false;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	/** Drops the values read; the entries stay. */
	public synchronized void reset() {
		for (int i = 0; i < this.values.size(); i++) {
			this.values.get(i).clear();
		}
	}

	/** Marks every entry to be read again. */
	public void refresh() {
		apply(null, true);
	}

	/** Lets go of every entry and value. */
	public synchronized void release() {
		this.entries.clear();
		this.values.clear();
		this.ranges.clear();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void onAttach(SheetView sheet, CellStyle style) {
	}

	@Override
	public void onDetach(SheetView sheet) {
	}

	@Override
	public void onReset() {
		reset();
	}
}
