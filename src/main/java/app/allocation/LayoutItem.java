package app.allocation;

import app.editor.Workbook2;
import emo.ss1.Sheet;

/**
 * The driver of a text import (TextWizardDialog.getData): the book the text goes into and the
 * sheet chosen as its target (ImportDialog sets it when the place is confirmed).
 */
public class LayoutItem {

	protected Workbook2 workbook;
	protected Sheet targetSheet;

	public LayoutItem() {
	}

	public LayoutItem(Workbook2 workbook) {
		this.workbook = workbook;
	}

	public Workbook2 getWorkbook() {
		return workbook;
	}

	/** Sets the book and sheet the text is imported into. */
	public void setTarget(Workbook2 book, Sheet sheet) {
		this.workbook = book;
		this.targetSheet = sheet;
	}

	public Sheet getTargetSheet() {
		return targetSheet;
	}

	// ---- the wizard's settings and the writing of the split text (TextWizardDialog).
	// STAND-IN engine: the lines are cut with the settings the wizard hands over and their pieces
	// written as cell values of the target sheet (numbers where the text is one, text else).

	/** Set when the source changed since the wizard sampled it; reloadData then takes these. */
	public boolean needsRefresh;
	public int refreshColumn, refreshRow;
	public boolean refreshFlag;

	/** The source: its column count (0: a text import, no cells of a sheet), first column/row and name. */
	protected int sourceCount;
	protected int startColumn, startRow;
	protected String sourceName = "";
	/** Target cell (0-based) the wizard starts with, and the one chosen last (validateEvent). */
	protected int targetColumn, targetRow;
	protected int chosenColumn, chosenRow;
	/** The lengths of the source fields (one per source column). */
	protected Long[] columnSizes = new Long[0];
	/** The source text, one entry per line (record). */
	protected String[] lines = new String[0];

	protected char decimalSeparator = '.';
	protected char thousandsSeparator = ',';
	protected boolean replaceMode;
	protected int[] columnFormats = new int[0];
	/** The range reserved (cleared) for the split text: {c1, r1, c2, r2}, or null. */
	protected int[] reservedRange;
	/** Settings of the last applyImport: delimited, delimiter flags, quote char. */
	protected boolean delimited = true;
	protected boolean[] splitFlags;
	protected int quoteChar = '"';
	/** Fixed-width split flags of the last applyImport: 1 splits after that character position. */
	protected int[] cellFlags;

	public int getSourceCount() {
		return sourceCount;
	}

	public int getStartColumn() {
		return startColumn;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getTargetColumn() {
		return targetColumn;
	}

	public int getTargetRow() {
		return targetRow;
	}

	public String getSourceName() {
		return sourceName;
	}

	public Long[] getColumnSizes() {
		return columnSizes;
	}

	/** The source text, one entry per line. */
	public String[] getRows() {
		return lines;
	}

	/** The source lines as the wizard's model selects them. */
	public Object getSourceSelection() {
		return getRows();
	}

	public int getChosenColumn() {
		return chosenColumn;
	}

	public int getChosenRow() {
		return chosenRow;
	}

	/** The absolute A1 address of the cell ("$B$3" for column 1, row 2). */
	public String getTargetAddress(int column, int row) {
		StringBuilder sb = new StringBuilder();
		int c = column;
		do {
			sb.insert(0, (char) ('A' + c % 26));
			c = c / 26 - 1;
		} while (c >= 0);
		return "$" + sb + "$" + (row + 1);
	}

	/**
	 * Checks the target the user typed (a cell or range reference; null where it is none) and keeps
	 * its first cell as the chosen target; false (with a message) where there is none.
	 */
	public boolean validateEvent(emo.doors.event.DoorEvent target, int startColumn, int startRow, int endColumn) {
		if (target == null || target.getStartRow() < 0 || target.getStartCol() < 0) {
			app.system.MessageDialog.showErrorCode("w10111");
			return false;
		}
		chosenColumn = target.getStartCol();
		chosenRow = target.getStartRow();
		return true;
	}

	/** Re-reads the source from the cell (column, row); the lines stay those given where the source is a text. */
	public void reloadData(int column, int row, boolean flag) {
		if (sourceCount > 0) {
			startColumn = column;
			startRow = row;
		}
	}

	/** Whether the target range starts inside the sheet (the end may pass it: the wizard crops it). */
	public boolean checkBounds(int c1, int r1, int c2, int r2) {
		if (c1 < 0 || r1 < 0 || c2 < c1 || r2 < r1) {
			app.system.MessageDialog.showErrorCode("w10111");
			return false;
		}
		return true;
	}

	/** Asks the user with the message of the code; true where the answer is OK. */
	public boolean confirmWarning(String code) {
		return app.system.MessageDialog.showErrorCode(code) == app.system.MessageDialog.RESULT_OK;
	}

	/** Whether the target range holds no data (nothing would be overwritten). */
	public boolean checkTarget(int c1, int r1, int c2, int r2) {
		Sheet sheet = targetSheet;
		if (sheet == null) {
			return true;
		}
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				Object v = sheet.getCellValue(r, c);
				if (v != null && !"".equals(v)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Whether the target range overlaps the source cells (the split overwrites its own source). */
	public boolean overlapsExisting(int c1, int r1, int c2, int r2) {
		if (sourceCount == 0) {
			return false;
		}
		int sc2 = startColumn + sourceCount - 1;
		int sr2 = startRow + lines.length - 1;
		return c1 <= sc2 && c2 >= startColumn && r1 <= sr2 && r2 >= startRow;
	}

	/** Clears the target range before the split text is written into it. */
	public void reserveRange(int c1, int r1, int c2, int r2) {
		reservedRange = new int[] { c1, r1, c2, r2 };
		Sheet sheet = targetSheet;
		if (sheet == null) {
			return;
		}
		for (int r = r1; r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				if (sheet.getCellValue(r, c) != null) {
					sheet.setCellContent(r, c, null);
				}
			}
		}
	}

	public void setDecimalFormat(char c) {
		decimalSeparator = c;
	}

	public void setThousandsFormat(char c) {
		thousandsSeparator = c;
	}

	/** true: fixed-width split (the text is cut at positions), false: delimited. */
	public void setReplaceMode(boolean fixedWidth) {
		replaceMode = fixedWidth;
	}

	/** Per column: 0 general, 1 text, 3 skip, other: a date order (written as general). */
	public void setColumnFormats(int[] formats) {
		columnFormats = formats == null ? new int[0] : formats;
	}

	/** Takes the split settings of the wizard (delimited or not, delimiter flags and quote) for the writing that follows. */
	public void applyImport(boolean delimited, int columnCount, int rowCount, int[] rowFlags, int column, int row,
			int[] cellFlags, int startIndex, boolean editable, boolean[] splitFlags, int quoteChar) {
		this.delimited = delimited;
		this.cellFlags = cellFlags;
		this.splitFlags = splitFlags;
		this.quoteChar = quoteChar;
		this.targetColumn = column;
		this.targetRow = row;
	}

	/** Binds the split to the active sheet of the application's active book. */
	public void attachTo(app.system.AppSystem system) {
		if (system == null || system.getDocument() == null || system.getDocument().getWorkbook() == null) {
			return;
		}
		Workbook2 book = system.getDocument().getWorkbook();
		setTarget(book, book.getActiveSheet());
	}

	/** Writes the lines cut at the widths (fixed width) from the cell (column, row); rows flagged 3 are left out. */
	public void writeSplit(int offset, int column, int row, int[] widths, int[] rowFlags) {
		if ((widths == null || widths.length == 0) && cellFlags != null) {
			// no widths given: the split positions of the last applyImport
			java.util.List<Integer> w = new java.util.ArrayList<Integer>();
			int len = 0;
			for (int i = 0; i < cellFlags.length; i++) {
				len++;
				if (cellFlags[i] == 1) {
					w.add(Integer.valueOf(len));
					len = 0;
				}
			}
			widths = new int[w.size()];
			for (int i = 0; i < widths.length; i++) {
				widths[i] = w.get(i).intValue();
			}
		}
		String[] rows = getRows();
		int out = 0;
		for (int i = 0; i < rows.length; i++) {
			if (rowFlags != null && i < rowFlags.length && rowFlags[i] == 3) {
				continue;
			}
			String line = rows[i] == null ? "" : rows[i];
			java.util.List<String> parts = new java.util.ArrayList<String>();
			int p = 0;
			for (int k = 0; widths != null && k < widths.length && p < line.length(); k++) {
				int e = Math.min(line.length(), p + Math.max(0, widths[k]));
				parts.add(line.substring(p, e));
				p = e;
			}
			if (p < line.length() || parts.isEmpty()) {
				parts.add(line.substring(p));
			}
			writeRow(column, row + out, parts);
			out++;
		}
	}

	/** Writes the lines cut at the delimiters from the cell (column, row); rows flagged 3 are left out. */
	public void writeColumns(int offset, int column, int row, boolean[] splitFlags, int[] formats, int[] types,
			int[] rowFlags) {
		if (formats != null) {
			columnFormats = formats;
		}
		boolean[] f = splitFlags != null ? splitFlags : this.splitFlags;
		String[] rows = getRows();
		int out = 0;
		for (int i = 0; i < rows.length; i++) {
			if (rowFlags != null && i < rowFlags.length && rowFlags[i] == 3) {
				continue;
			}
			writeRow(column, row + out, split(rows[i] == null ? "" : rows[i], f));
			out++;
		}
	}

	/** Cuts the line at the delimiters (flags: tab, space, semicolon, comma, other, consecutive as one), keeping quoted text whole. */
	private java.util.List<String> split(String line, boolean[] f) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		boolean lastDelim = false;
		for (int p = 0; p < line.length(); p++) {
			char ch = line.charAt(p);
			boolean delim = f != null && ((f.length > 0 && f[0] && ch == '\t') || (f.length > 1 && f[1] && ch == ' ')
					|| (f.length > 2 && f[2] && ch == ';') || (f.length > 3 && f[3] && ch == ','));
			if (quoteChar != 0 && ch == quoteChar) {
				quoted = !quoted;
				lastDelim = false;
			} else if (!quoted && delim) {
				if (!(lastDelim && f.length > 5 && f[5])) {
					parts.add(cur.toString());
					cur.setLength(0);
				}
				lastDelim = true;
			} else {
				cur.append(ch);
				lastDelim = false;
			}
		}
		parts.add(cur.toString());
		return parts;
	}

	/** Writes the pieces of one line into the row from the column; skipped columns take no cell. */
	private void writeRow(int column, int row, java.util.List<String> parts) {
		Sheet sheet = targetSheet;
		if (sheet == null || row > 16383) {
			return;
		}
		int c = column;
		for (int j = 0; j < parts.size() && c <= 1048575; j++) {
			int format = j < columnFormats.length ? columnFormats[j] : 0;
			if (format == 3) {
				continue;
			}
			sheet.setCellContent(row, c++, format == 1 ? parts.get(j) : toValue(parts.get(j)));
		}
	}

	/** The number the text stands for (with the chosen separators), else the text. */
	private Object toValue(String text) {
		String t = text.trim();
		if (t.length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char ch = t.charAt(i);
			if (ch == thousandsSeparator) {
				continue;
			}
			sb.append(ch == decimalSeparator ? '.' : ch);
		}
		try {
			return Double.valueOf(sb.toString());
		} catch (NumberFormatException e) {
			return text;
		}
	}
}
