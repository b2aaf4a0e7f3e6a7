package app.paste;

import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;
import emo.ss1.undo.CellChangeRecord;

/**
 * Pastes plain text into the cells of a sheet of a document: each line of the text goes to a
 * row, each tab-separated part of a line to a column, from a start cell on. Running it gives the
 * undo step; the last cell written (row, column) is kept for the caller's selection.
 */
public class Attachment {

	/** {last row, last column} of the last paste run, or null before any. */
	private static int[] lastBounds;

	private final AppDocument document;

	private final int sheetIndex;

	private final int row;

	private final int column;

	private final String text;

	private final String name;

	public Attachment(AppDocument document, int sheetIndex, int row, int column, String text, String name) {
		this.document = document;
		this.sheetIndex = sheetIndex;
		this.row = row;
		this.column = column;
		this.text = text;
		this.name = name;
	}

	/** Pastes the text (for the application); gives the undo step. */
	public CellCommand createEdit(AppSystem system, boolean skipEmpty) {
		return run(skipEmpty);
	}

	/** Pastes the text (from the component that asked); gives the undo step. */
	public CellCommand execute(java.awt.Component source, boolean skipEmpty) {
		return run(skipEmpty);
	}

	/** {last row, last column} of the last paste. */
	public static int[] getLastRange() {
		return lastBounds;
	}

	/** The same as getLastRange. */
	public static int[] getLastBounds() {
		return lastBounds;
	}

	private CellCommand run(boolean skipEmpty) {
		CompoundEdit edit = new CompoundEdit();
		edit.setName(this.name);
		Sheet sheet = this.document == null || this.document.getWorkbook() == null ? null
				: this.document.getWorkbook().getSheet(this.sheetIndex);
		if (sheet == null || this.text == null) {
			lastBounds = null;
			edit.end();
			return edit;
		}
		String body = this.text;
		if (body.endsWith("\r\n")) {
			body = body.substring(0, body.length() - 2);
		} else if (body.endsWith("\n") || body.endsWith("\r")) {
			body = body.substring(0, body.length() - 1);
		}
		String[] lines = body.split("\r\n|\n|\r", -1);
		int lastColumn = this.column;
		String[][] cells = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			cells[i] = lines[i].split("\t", -1);
			lastColumn = Math.max(lastColumn, this.column + cells[i].length - 1);
		}
		int lastRow = this.row + lines.length - 1;
		edit.addEdit(new CellChangeRecord(sheet, this.row, this.column, lastRow, lastColumn));
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				if (skipEmpty && cells[i][j].length() == 0) {
					continue;
				}
				sheet.setCellValue(this.row + i, this.column + j, cells[i][j].length() == 0 ? null : cells[i][j]);
			}
		}
		lastBounds = new int[] { lastRow, lastColumn };
		edit.end();
		return edit;
	}
}
