package app.allocation;

import app.editor.IWorkbook;
import emo.ss1.Sheet;

/**
 * The driver of a text import (TextWizardDialog.getData): the book the text goes into and the
 * sheet chosen as its target (ImportDialog sets it when the place is confirmed).
 */
public class DataToolDriver {

	protected IWorkbook workbook;
	protected Sheet targetSheet;
	/** The book the undo steps of the import act on (the same as workbook) and the index of the target sheet. */
	public IWorkbook document;
	public int sheetIndex;
	/** The range a data tool works on at the moment (a scratch value the undo steps also set). */
	public app.paste.CellRange currentRange;

	public DataToolDriver() {
	}

	public DataToolDriver(IWorkbook workbook) {
		this.workbook = workbook;
		this.document = workbook;
	}

	public IWorkbook getWorkbook() {
		return workbook;
	}

	/** Sets the book and sheet the text is imported into. */
	public void setTarget(IWorkbook book, Sheet sheet) {
		this.workbook = book;
		this.targetSheet = sheet;
		this.document = book;
		this.sheetIndex = sheet == null ? 0 : sheet.getSheetIndex();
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
		IWorkbook book = system.getDocument().getWorkbook();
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
		showWritten();
	}

	/** The book's views (its table listeners) are told of the cells written, so that they show them. */
	private void showWritten() {
		if (workbook != null) {
			workbook.repaintAll();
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
		showWritten();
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
		if (sheet == null || row > 1048575) {
			return;
		}
		int c = column;
		for (int j = 0; j < parts.size() && c <= 16383; j++) {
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

	// ---- data table (TableOperationDialog): what-if results of formulas over substituted input values.
	// The results are written as values (the table keeps no live link to its formulas).

	private int parsedRow = -1;
	private int parsedColumn = -1;
	private boolean parsedMerged;

	/** Reads a cell reference given in a dialog; false where none was given. */
	public boolean parseReference(emo.doors.event.DoorEvent ref) {
		if (ref == null) {
			app.system.MessageDialog.showErrorCode("w10071");
			return false;
		}
		parsedRow = ref.getStartRow();
		parsedColumn = ref.getStartColumn();
		parsedMerged = ref.getEndRow() != ref.getStartRow() || ref.getEndColumn() != ref.getStartColumn();
		return true;
	}

	/** Whether the reference parsed last spans more than one cell. */
	public boolean isParsedMerged() {
		return parsedMerged;
	}

	public int getParsedRow() {
		return parsedRow;
	}

	public int getParsedColumn() {
		return parsedColumn;
	}

	/** The sheet the data tools work on: the target sheet, else the book's active sheet. */
	protected Sheet workSheet() {
		if (targetSheet != null) {
			return targetSheet;
		}
		return workbook == null ? null : workbook.getActiveSheet();
	}

	/**
	 * Fills the selected range as a data table. Mode 0: one row input cell (column inCol1, row inRow1),
	 * the values in the range's first row, the formulas in its first column. Mode 1: one column input
	 * cell (inCol1, inRow1), the values in the first column, the formulas in the first row. Mode 2: the
	 * row input cell (inCol1, inRow1) and the column input cell (inCol2, inRow2), the formula in the
	 * top-left cell.
	 */
	public void applyDataTable(int mode, int inCol1, int inRow1, int inCol2, int inRow2) {
		Sheet sheet = workSheet();
		if (sheet == null) {
			return;
		}
		int[] start = sheet.getSelectionStart();
		int[] end = sheet.getSelectionEnd();
		int r0 = start[0], c0 = start[1], r1 = end[0], c1 = end[1];
		if (r1 <= r0 && c1 <= c0) {
			return;
		}
		Object saved1 = sheet.getCellValue(inRow1, inCol1);
		Object saved2 = mode == 2 ? sheet.getCellValue(inRow2, inCol2) : null;
		try {
			for (int r = r0 + 1; r <= r1; r++) {
				for (int c = c0 + 1; c <= c1; c++) {
					int fr, fc;
					if (mode == 0) {
						fr = r;
						fc = c0;
						sheet.setCellValue(inRow1, inCol1, plain(sheet.getCellValue(r0, c)));
					} else if (mode == 1) {
						fr = r0;
						fc = c;
						sheet.setCellValue(inRow1, inCol1, plain(sheet.getCellValue(r, c0)));
					} else {
						fr = r0;
						fc = c0;
						sheet.setCellValue(inRow1, inCol1, plain(sheet.getCellValue(r0, c)));
						sheet.setCellValue(inRow2, inCol2, plain(sheet.getCellValue(r, c0)));
					}
					sheet.setCellValue(r, c, evaluate(sheet, fr, fc));
				}
			}
		} finally {
			sheet.setCellValue(inRow1, inCol1, saved1);
			if (mode == 2) {
				sheet.setCellValue(inRow2, inCol2, saved2);
			}
			// the formulas of the first row and column show their values for the inputs as they are again
			for (int c = c0; c <= c1; c++) {
				evaluate(sheet, r0, c);
			}
			for (int r = r0 + 1; r <= r1; r++) {
				evaluate(sheet, r, c0);
			}
		}
		showWritten();
	}

	/** The value of a cell as a plain value (a formula's result). */
	private static Object plain(Object v) {
		return v instanceof emo.ss1.attr.ObjectValue ? ((emo.ss1.attr.ObjectValue) v).getResult() : v;
	}

	/** The value of the cell's formula computed now (with the inputs set), else the cell's value. */
	private static Object evaluate(Sheet sheet, int row, int col) {
		Object v = sheet.getCellValue(row, col);
		if (v instanceof app.editor.FormulaValue) {
			app.formula.CellFormulaEngine.recalc((app.editor.FormulaValue) v, sheet, row, col);
		}
		return plain(v);
	}

	// ---- multi-column merge (MultiColumnMergeDialog): the texts of the columns of each row of the
	// selection joined by a separator, into the sheet and/or a text file.

	private String[] mergedLines;
	/** The settings of the last merge recorded for the macro recorder: separator, to sheet, column, row, to file. */
	private Object[] recordedMerge;

	/** Takes the start of the work sheet's selection as the source's first column and row (getStartColumn/Row). */
	public void useSelection() {
		Sheet sheet = workSheet();
		if (sheet != null) {
			int[] start = sheet.getSelectionStart();
			startRow = start[0];
			startColumn = start[1];
		}
	}

	/** The first row of the merge (the selection's first row). */
	public int getTopRow() {
		return getStartRow();
	}

	/** The last row of the selection, within the rows that hold values (the source starts at the selection). */
	public int getMaxRow() {
		useSelection();
		Sheet sheet = workSheet();
		if (sheet == null) {
			return 0;
		}
		int end = sheet.getSelectionEnd()[0];
		int last = sheet.getLastRow();
		return Math.max(getStartRow(), last >= 0 ? Math.min(end, last) : end);
	}

	/** The last column of the selection, within the columns that hold values (the source starts at the selection). */
	public int getMaxColumn() {
		useSelection();
		Sheet sheet = workSheet();
		if (sheet == null) {
			return 0;
		}
		int end = sheet.getSelectionEnd()[1];
		int last = sheet.getLastColumn();
		return Math.max(getStartColumn(), last >= 0 ? Math.min(end, last) : end);
	}

	/** "A1" style address of a cell (0-based column and row). */
	public String formatAddress(int col, int row) {
		return app.keymap.NumericUtil.rangeRef(row, col, row, col);
	}

	/** The first row in startRow..endRow whose cell in the column holds a value, -1 where none does. */
	public int findInColumn(int startRow, int endRow, int col) {
		Sheet sheet = workSheet();
		for (int r = startRow; sheet != null && r <= endRow; r++) {
			if (sheet.getCellValue(r, col) != null) {
				return r;
			}
		}
		return -1;
	}

	/** Reads the target cell of a merge; false (with the message) where none was given. */
	public boolean checkTargetRange(emo.doors.event.DoorEvent ref, int startCol, int startRow, int endCol, int endRow) {
		return parseReference(ref);
	}

	/** Whether the block lies within the sheet (the message is shown where it does not). */
	public boolean checkRange(int c0, int r0, int c1, int r1) {
		if (c0 < 0 || r0 < 0 || c1 < c0 || r1 < r0) {
			app.system.MessageDialog.showErrorCode("w10071");
			return false;
		}
		return true;
	}

	/** Asks the message of the code; true where it is answered yes (0). */
	public boolean confirm(String code) {
		return app.system.MessageDialog.showErrorCode(code) == 0;
	}

	public boolean isRangeEmpty(int c0, int r0, int c1, int r1) {
		Sheet sheet = workSheet();
		for (int r = r0; sheet != null && r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				if (sheet.getCellValue(r, c) != null) {
					return false;
				}
			}
		}
		return true;
	}

	/** Whether the block holds formulas or merged cells (which the merge would overwrite). */
	public boolean containsConflict(int c0, int r0, int c1, int r1) {
		Sheet sheet = workSheet();
		for (int r = r0; sheet != null && r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				if (sheet.getCellValue(r, c) instanceof emo.ss1.attr.ObjectValue || sheet.isMergedCell(r, c)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The lines of the rows startRow..endRow: the texts of the columns joined by the separator. */
	public String[] buildLines(int startCol, int startRow, int endCol, int endRow, String separator) {
		Sheet sheet = workSheet();
		if (sheet == null || endRow < startRow) {
			return new String[0];
		}
		String sep = separator == null ? "" : separator;
		String[] lines = new String[endRow - startRow + 1];
		for (int r = startRow; r <= endRow; r++) {
			StringBuilder sb = new StringBuilder();
			for (int c = startCol; c <= endCol; c++) {
				if (c > startCol) {
					sb.append(sep);
				}
				Object v = plain(sheet.getCellValue(r, c));
				if (v != null) {
					sb.append(v);
				}
			}
			lines[r - startRow] = sb.toString();
		}
		return lines;
	}

	/**
	 * Merges the columns of each row: the lines are kept (getMergedLines) and, with toSheet, written as
	 * text into the target column from the target row down (count: the merged columns the target
	 * takes; the first holds the line, the others of the source are cleared where the target is the
	 * source itself).
	 */
	public void mergeColumns(int sheetIndex, int startCol, int startRow, int endCol, int endRow, String separator,
			boolean toSheet, boolean conflict, boolean inRange, int targetCol, int targetRow, int count, boolean flag) {
		mergedLines = buildLines(startCol, startRow, endCol, endRow, separator);
		Sheet sheet = workSheet();
		if (!toSheet || sheet == null) {
			return;
		}
		for (int i = 0; i < mergedLines.length; i++) {
			int row = inRange ? startRow + i : targetRow + i;
			sheet.setCellValue(row, targetCol, mergedLines[i]);
			if (inRange) {
				for (int c = targetCol + 1; c <= endCol && c < targetCol + Math.max(1, count); c++) {
					sheet.setCellValue(row, c, null);
				}
			}
		}
		showWritten();
	}

	/** The lines of the last merge, null before any. */
	public String[] getMergedLines() {
		return mergedLines;
	}

	/** Writes the lines to a text file the user chooses (one line each, UTF-8). */
	public void exportLines(String[] lines) {
		if (lines == null) {
			return;
		}
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setSelectedFile(new java.io.File("merged.txt"));
		if (chooser.showSaveDialog(null) != javax.swing.JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			java.nio.file.Files.write(chooser.getSelectedFile().toPath(), java.util.Arrays.asList(lines),
					java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			app.system.MessageDialog.showErrorCode("w10016");
		}
	}

	/** Keeps the settings of the merge for the macro recorder (getRecordedMerge). */
	public void recordMerge(String separator, boolean toSheet, int targetCol, int targetRow, boolean toFile) {
		recordedMerge = new Object[] { separator, toSheet, targetCol, targetRow, toFile };
	}

	public Object[] getRecordedMerge() {
		return recordedMerge;
	}

	// ---- checks of the data menu before its dialogs open (app.chart.action.PivotMenuActions)

	/** True when the book's active sheet can be changed (it exists and is not protected). */
	private boolean sheetEditable() {
		IWorkbook book = getWorkbook();
		Sheet sheet = book == null ? null : book.getActiveSheet();
		return sheet != null && !sheet.isProtected();
	}

	/** True when the multi-column merge can run on the active sheet. */
	public boolean canMergeColumns() {
		return sheetEditable();
	}

	/** True when the table operation (data table) can run on the active sheet. */
	public boolean canOperateTable() {
		return sheetEditable();
	}

	/** True when the allocation can run on the active sheet. */
	public boolean canAllocate() {
		return sheetEditable();
	}

	// ---- allocation (AllocationDialog): a total shared out over the cells of ranges in multiples of
	// a unit, some cells holding fixed values. The allocation of a sheet is kept as its data record
	// (attribute 210/12 gives the record id; record: ranges, range text, unit, rows, columns, fixed
	// amounts, total text), the layout SheetDataUndoEdit restores.

	private int parsedEndRow = -1;
	private int parsedEndColumn = -1;

	/** The allocation record of the work sheet, or null. */
	private Object[] allocationRecord() {
		Sheet sheet = workSheet();
		if (sheet == null || document == null) {
			return null;
		}
		Object ids = document.getAttribute(sheet.getSheetIndex(), 210, 12);
		if (!(ids instanceof int[]) || ((int[]) ids).length == 0) {
			return null;
		}
		return document.getData(sheet.getSheetIndex(), ((int[]) ids)[0]);
	}

	/** 0 where the sheet has an allocation (edit it), 1 where a new one is made. */
	public int getMode() {
		return allocationRecord() != null ? 0 : 1;
	}

	public String getExistingRangeText() {
		Object[] rec = allocationRecord();
		return rec != null && rec.length > 1 && rec[1] != null ? rec[1].toString() : "";
	}

	public double getExistingUnit() {
		Object[] rec = allocationRecord();
		return rec != null && rec.length > 2 && rec[2] instanceof Number ? ((Number) rec[2]).doubleValue() : 1d;
	}

	public String getExistingTotalText() {
		Object[] rec = allocationRecord();
		return rec != null && rec.length > 6 && rec[6] != null ? rec[6].toString() : "";
	}

	/** The ranges of the sheet's allocation (app.paste.CellRange). */
	public java.util.Vector getExistingRanges() {
		java.util.Vector v = new java.util.Vector();
		Object[] rec = allocationRecord();
		if (rec != null && rec[0] instanceof Object[]) {
			for (Object r : (Object[]) rec[0]) {
				if (r != null) {
					v.addElement(r);
				}
			}
		}
		return v;
	}

	/** The fixed cells of the sheet's allocation (CellEntry). */
	public java.util.Vector getExistingCells() {
		java.util.Vector v = new java.util.Vector();
		Object[] rec = allocationRecord();
		if (rec != null && rec.length > 5 && rec[3] instanceof int[] && rec[4] instanceof int[] && rec[5] instanceof double[]) {
			int[] rows = (int[]) rec[3];
			int[] cols = (int[]) rec[4];
			double[] amounts = (double[]) rec[5];
			for (int i = 0; i < rows.length && i < cols.length && i < amounts.length; i++) {
				v.addElement(new CellEntry(rows[i], cols[i], amounts[i]));
			}
		}
		return v;
	}

	/** The address text of the selection ("A1:C5"). */
	public String getNewRangeText() {
		Sheet sheet = workSheet();
		if (sheet == null) {
			return "";
		}
		int[] s = sheet.getSelectionStart();
		int[] e = sheet.getSelectionEnd();
		return app.keymap.NumericUtil.rangeRef(s[0], s[1], e[0], e[1]);
	}

	/** The selection as a range list. */
	public java.util.Vector getNewRanges() {
		java.util.Vector v = new java.util.Vector();
		Sheet sheet = workSheet();
		if (sheet != null) {
			int[] s = sheet.getSelectionStart();
			int[] e = sheet.getSelectionEnd();
			v.addElement(new app.paste.CellRange(s[0], s[1], e[0], e[1]));
		}
		return v;
	}

	/** A new allocation starts with no total. */
	public String getNewTotalText() {
		return "";
	}

	/** Repaints the sheet (the marks of the ranges picked go). */
	public void clearMarks() {
		Sheet sheet = workSheet();
		if (sheet != null) {
			sheet.repaintAll();
		}
	}

	/** Whether a cell of the block is protected (the sheet is protected). */
	public boolean isProtected(int r1, int c1, int r2, int c2) {
		Sheet sheet = workSheet();
		return sheet != null && sheet.isProtected();
	}

	/** Whether a cell of the block holds an object (picture, chart, control). */
	public boolean hasShapes(int r1, int c1, int r2, int c2) {
		Sheet sheet = workSheet();
		for (int r = r1; sheet != null && r <= r2; r++) {
			for (int c = c1; c <= c2; c++) {
				if (sheet.getCellObject(r, c) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/** The most cells an allocation takes. */
	public static final long MAX_ALLOCATION_CELLS = 1L << 20;

	public boolean exceedsCellLimit(int r1, int c1, int r2, int c2, boolean strict) {
		long n = (long) (r2 - r1 + 1) * (c2 - c1 + 1);
		return strict ? n >= MAX_ALLOCATION_CELLS : n > MAX_ALLOCATION_CELLS;
	}

	/** Whether the block's cells would not fit in the memory left (about 64 bytes a cell). */
	public boolean exceedsMemoryLimit(int r1, int c1, int r2, int c2) {
		long n = (long) (r2 - r1 + 1) * (c2 - c1 + 1);
		Runtime rt = Runtime.getRuntime();
		long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
		return n * 64 > free;
	}

	/** Whether the ranges lie within the sheet (rows 0..1048575, columns 0..16383). */
	public boolean isValidTableRange(java.util.Vector ranges) {
		if (ranges == null) {
			return false;
		}
		for (Object o : ranges) {
			if (o instanceof app.paste.CellRange) {
				app.paste.CellRange r = (app.paste.CellRange) o;
				if (r.getStartRow() < 0 || r.getStartColumn() < 0 || r.getEndRow() > 1048575 || r.getEndColumn() > 16383) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean overlaps(int r1, int c1, int r2, int c2, int r3, int c3, int r4, int c4) {
		return r1 <= r4 && r3 <= r2 && c1 <= c4 && c3 <= c2;
	}

	/** The pieces of a range list text split at the list separator; null for an empty text. */
	public java.util.Vector splitRanges(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		java.util.Vector v = new java.util.Vector();
		java.util.StringTokenizer st = new java.util.StringTokenizer(text, String.valueOf(b.g.format.StringUtil.getSeparator()) + ",");
		while (st.hasMoreTokens()) {
			v.addElement(st.nextToken());
		}
		return v;
	}

	/** The pieces as trimmed texts. */
	public java.util.Vector toRangeStrings(java.util.Vector pieces) {
		java.util.Vector v = new java.util.Vector();
		if (pieces != null) {
			for (Object o : pieces) {
				v.addElement(String.valueOf(o).trim());
			}
		}
		return v;
	}

	/**
	 * Reads "A1" or "A1:C5" (a sheet name before '!' is skipped, '$' ignored): the start cell and, for
	 * a block, the end cell (getParsedEndRow is -1 for a single cell); false where it is no reference.
	 */
	public boolean parseRange(String text) {
		if (text == null) {
			return false;
		}
		String t = text.trim().replace("$", "");
		int bang = t.lastIndexOf('!');
		if (bang >= 0) {
			t = t.substring(bang + 1);
		}
		String[] parts = t.split(":");
		if (parts.length < 1 || parts.length > 2) {
			return false;
		}
		int[] a = parseCell(parts[0]);
		if (a == null) {
			return false;
		}
		parsedRow = a[0];
		parsedColumn = a[1];
		parsedMerged = parts.length == 2;
		if (parts.length == 2) {
			int[] b = parseCell(parts[1]);
			if (b == null) {
				return false;
			}
			parsedEndRow = Math.max(a[0], b[0]);
			parsedEndColumn = Math.max(a[1], b[1]);
			parsedRow = Math.min(a[0], b[0]);
			parsedColumn = Math.min(a[1], b[1]);
		} else {
			parsedEndRow = -1;
			parsedEndColumn = -1;
		}
		return true;
	}

	/** {row, column} (0-based) of a cell address "B3"; null where it is none. */
	private static int[] parseCell(String s) {
		s = s.trim().toUpperCase();
		int i = 0;
		int col = 0;
		while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
			col = col * 26 + (s.charAt(i) - 'A' + 1);
			i++;
		}
		if (i == 0 || i == s.length() || col > 16384) {
			return null;
		}
		try {
			int row = Integer.parseInt(s.substring(i));
			return row >= 1 && row <= 1048576 ? new int[] { row - 1, col - 1 } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int getParsedStartRow() {
		return parsedRow;
	}

	public int getParsedStartColumn() {
		return parsedColumn;
	}

	public int getParsedEndRow() {
		return parsedEndRow;
	}

	public int getParsedEndColumn() {
		return parsedEndColumn;
	}

	/**
	 * The cells of the reference text (cells or blocks, list separated) that lie in the ranges, as
	 * references; null where the text is not a reference.
	 */
	public java.util.Vector findCells(java.util.Vector ranges, String text) {
		java.util.Vector pieces = toRangeStrings(splitRanges(text));
		if (pieces.isEmpty()) {
			return null;
		}
		java.util.Vector cells = new java.util.Vector();
		Sheet sheet = workSheet();
		int sheetIndex = sheet == null ? 0 : sheet.getSheetIndex();
		for (Object p : pieces) {
			if (!parseRange((String) p)) {
				return null;
			}
			int r2 = parsedEndRow < 0 ? parsedRow : parsedEndRow;
			int c2 = parsedEndColumn < 0 ? parsedColumn : parsedEndColumn;
			for (int c = parsedColumn; c <= c2; c++) {
				for (int r = parsedRow; r <= r2; r++) {
					if (inRanges(ranges, r, c)) {
						cells.addElement(new emo.doors.event.DoorEvent(sheetIndex, sheetIndex, r, r, c, c, null, null));
					}
				}
			}
		}
		return cells;
	}

	private static boolean inRanges(java.util.Vector ranges, int r, int c) {
		if (ranges == null) {
			return false;
		}
		for (Object o : ranges) {
			if (o instanceof app.paste.CellRange) {
				app.paste.CellRange cr = (app.paste.CellRange) o;
				if (r >= cr.getStartRow() && r <= cr.getEndRow() && c >= cr.getStartColumn() && c <= cr.getEndColumn()) {
					return true;
				}
			}
		}
		return false;
	}

	/** The fixed cell of a reference, with the number the cell holds (0 where it holds none). */
	public CellEntry createEntry(emo.doors.event.DoorEvent ref) {
		Sheet sheet = workSheet();
		Object v = sheet == null ? null : plain(sheet.getCellValue(ref.getStartRow(), ref.getStartColumn()));
		double amount = v instanceof Number ? ((Number) v).doubleValue() : 0d;
		return new CellEntry(ref.getStartRow(), ref.getStartColumn(), amount);
	}

	/**
	 * Shares the amount out over the cells of the ranges that are not fixed, in multiples of the unit
	 * (the units left over go one each to the first cells, column by column); the fixed cells get their
	 * values. The allocation is kept as the sheet's record.
	 */
	public void applyAllocation(java.util.Vector ranges, double amount, double unit, java.util.Vector fixedCells,
			String totalText) {
		Sheet sheet = workSheet();
		if (sheet == null || ranges == null) {
			return;
		}
		java.util.Set<Long> fixed = new java.util.HashSet<Long>();
		if (fixedCells != null) {
			for (Object o : fixedCells) {
				CellEntry e = (CellEntry) o;
				fixed.add(((long) e.getRow() << 20) | e.getColumn());
			}
		}
		java.util.List<int[]> free = new java.util.ArrayList<int[]>();
		for (Object o : ranges) {
			app.paste.CellRange cr = (app.paste.CellRange) o;
			for (int c = cr.getStartColumn(); c <= cr.getEndColumn(); c++) {
				for (int r = cr.getStartRow(); r <= cr.getEndRow(); r++) {
					if (!fixed.contains(((long) r << 20) | c)) {
						free.add(new int[] { r, c });
					}
				}
			}
		}
		double u = unit > 0 ? unit : 1d;
		if (!free.isEmpty()) {
			java.math.BigDecimal bu = new java.math.BigDecimal(Double.toString(u));
			long units = new java.math.BigDecimal(Double.toString(amount)).divide(bu, 0, java.math.RoundingMode.FLOOR).longValue();
			long each = units / free.size();
			long extra = units % free.size();
			for (int i = 0; i < free.size(); i++) {
				int[] cell = free.get(i);
				long n = each + (i < extra ? 1 : 0);
				sheet.setCellValue(cell[0], cell[1], Double.valueOf(bu.multiply(java.math.BigDecimal.valueOf(n)).doubleValue()));
			}
		}
		int n = fixedCells == null ? 0 : fixedCells.size();
		int[] rows = new int[n];
		int[] cols = new int[n];
		double[] amounts = new double[n];
		for (int i = 0; i < n; i++) {
			CellEntry e = (CellEntry) fixedCells.elementAt(i);
			rows[i] = e.getRow();
			cols[i] = e.getColumn();
			amounts[i] = e.getAmount();
			sheet.setCellValue(e.getRow(), e.getColumn(), Double.valueOf(e.getAmount()));
		}
		StringBuilder text = new StringBuilder();
		Object[] rangeArray = new Object[ranges.size()];
		for (int i = 0; i < ranges.size(); i++) {
			app.paste.CellRange cr = (app.paste.CellRange) ranges.elementAt(i);
			rangeArray[i] = cr;
			if (i > 0) {
				text.append(b.g.format.StringUtil.getSeparator());
			}
			text.append(app.keymap.NumericUtil.rangeRef(cr.getStartRow(), cr.getStartColumn(), cr.getEndRow(), cr.getEndColumn()));
		}
		if (document != null) {
			Object[] record = { rangeArray, text.toString(), Double.valueOf(u), rows, cols, amounts, totalText };
			Object ids = document.getAttribute(sheet.getSheetIndex(), 210, 12);
			if (ids instanceof int[] && ((int[]) ids).length > 0) {
				document.setData(sheet.getSheetIndex(), ((int[]) ids)[0], record);
			} else {
				int id = document.addData(sheet.getSheetIndex(), record);
				document.setAttribute(sheet.getSheetIndex(), 210, 12, new int[] { id });
			}
		}
		sheet.repaintAll();
	}
}
