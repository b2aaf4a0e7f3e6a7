package app.formula;

import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.sheet.util.SheetUtil;
import app.solid.image.RangeArea;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/**
 * Names used in formula texts: column letters and the text of a formula as seen from a cell.
 */
public final class ColumnNames {

	private ColumnNames() {
	}

	/** Letters of a 0-based column: 0 gives "A", 26 gives "AA". */
	public static String toColumnName(int column) {
		return SheetUtil.toColumnLetters(column);
	}

	/** Text of a formula as written in the cell (row, column) of a sheet ("=A1+B1"). */
	public static String toText(FormulaValue formula, Sheet sheet, int row, int column) {
		return FormulaInterpreter.formulaText(formula, sheet, row, column);
	}

	/** Text of a formula as written in the cell (row, column) of the active sheet of a document. */
	public static String toText(FormulaValue formula, AppDocument document, int row, int column) {
		IWorkbook book = document == null ? null : document.getWorkbook();
		return toText(formula, book == null ? null : book.getActiveSheet(), row, column);
	}

	/** Text of a pivot table's formula (calculated field or item), read against A1 of the table's sheet. */
	public static String format(FormulaValue formula, app.formula.eval.BorderPainter table) {
		return toText(formula, table == null ? null : table.getSheet(), 0, 0);
	}

	/** Text of a formula as written in the cell (row, column) of the active sheet of a book. */
	public static String toText(FormulaValue formula, IWorkbook book, int row, int column) {
		return toText(formula, book == null ? null : book.getActiveSheet(), row, column);
	}

	/**
	 * The text a value shows: numbers without a needless ".0", TRUE/FALSE, the text of an error,
	 * "" for no value.
	 */
	public static String formatValue(Object value) {
		return FormulaSupport.toText(value);
	}

	/**
	 * Reference text of the range an event names ("B2" or "B2:D5", relative), as written in the
	 * cell (row, column).
	 */
	public static String formatValue(app.system.AppSystem system, emo.doors.event.DoorEvent event, int row, int column) {
		if (event == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		appendCell(sb, event.getStartRow(), false, event.getStartCol(), false);
		if (event.getEndRow() != event.getStartRow() || event.getEndCol() != event.getStartCol()) {
			sb.append(':');
			appendCell(sb, event.getEndRow(), false, event.getEndCol(), false);
		}
		return sb.toString();
	}

	/**
	 * Reference text of the range an event names, with its absolute marks ("$B$2" or "$B$2:$D$5"),
	 * as written in the cell (row, column); an event naming another book is preceded by
	 * "path[book]".
	 */
	public static String toReferenceText(app.system.AppSystem system, emo.doors.event.DoorEvent event, int column, int row) {
		if (event == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (event.getBookName() != null) {
			if (event.getPath() != null) {
				sb.append(event.getPath());
			}
			sb.append('[').append(event.getBookName()).append(']');
		}
		appendCell(sb, event.getStartRow(), event.isStartRowAbsolute(), event.getStartCol(), event.isStartColAbsolute());
		if (event.getEndRow() != event.getStartRow() || event.getEndCol() != event.getStartCol()) {
			sb.append(':');
			appendCell(sb, event.getEndRow(), event.isEndRowAbsolute(), event.getEndCol(), event.isEndColAbsolute());
		}
		return sb.toString();
	}

	/** The text as a formula string constant: in double quotes, with inner quotes doubled. */
	public static String toLiteral(String text) {
		return "\"" + (text == null ? "" : text.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * Text of the area (A1 style, "$" before absolute parts, a range when it has a last row or
	 * column), with the sheet name in front when the area names one. row/column are the cell the
	 * text is written for; the area's coordinates are absolute sheet positions.
	 */
	public static String formatReference(RangeArea area, Sheet sheet, int row, int column) {
		StringBuilder sb = new StringBuilder();
		if (area.sheetName != null && area.sheetName.length() > 0) {
			sb.append(quoteSheetName(area.sheetName)).append('!');
		}
		appendCell(sb, area.firstRow, area.firstRowAbsolute, area.firstCol, area.firstColAbsolute);
		if (area.lastRow != -1 || area.lastCol != -1) {
			sb.append(':');
			appendCell(sb, area.lastRow != -1 ? area.lastRow : area.firstRow, area.lastRowAbsolute,
					area.lastCol != -1 ? area.lastCol : area.firstCol, area.lastColAbsolute);
		}
		return sb.toString();
	}

	/** Text of an area of whole columns, such as "A:A" or "$B:$D" (absolute parts get "$"). */
	public static String toRangeLabel(RangeArea area, Sheet sheet, int row, int column) {
		StringBuilder sb = new StringBuilder();
		if (area.firstColAbsolute) {
			sb.append('$');
		}
		sb.append(toColumnName(area.firstCol)).append(':');
		if (area.lastColAbsolute) {
			sb.append('$');
		}
		sb.append(toColumnName(area.lastCol != -1 ? area.lastCol : area.firstCol));
		return sb.toString();
	}

	private static void appendCell(StringBuilder sb, int row, boolean rowAbsolute, int col, boolean colAbsolute) {
		if (colAbsolute) {
			sb.append('$');
		}
		sb.append(toColumnName(col));
		if (rowAbsolute) {
			sb.append('$');
		}
		sb.append(row + 1);
	}

	/**
	 * The sheet name as written before "!" in a reference: in single quotes (inner quotes doubled)
	 * when it has other than letters, digits, "_" and "." or begins with a digit.
	 */
	public static String quoteSheetName(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		boolean plain = !Character.isDigit(name.charAt(0));
		for (int i = 0; plain && i < name.length(); i++) {
			char c = name.charAt(i);
			plain = Character.isLetterOrDigit(c) || c == '_' || c == '.';
		}
		return plain ? name : "'" + name.replace("'", "''") + "'";
	}

	/** The formula's text as written for the cell (row, column) of the sheet (toText). */
	public static String formatFormula(FormulaValue formula, Sheet sheet, int row, int column) {
		return toText(formula, sheet, row, column);
	}
}
