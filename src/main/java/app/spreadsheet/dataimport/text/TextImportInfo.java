package app.spreadsheet.dataimport.text;

import app.allocation.DataToolDriver;
import app.editor.IWorkbook;
import emo.ss1.Sheet;

/**
 * A text file to import (the data source dialog hands it to the text import wizard): its text
 * cut into lines (records), the encoding it was read in, and the book and sheet it goes into.
 */
public class TextImportInfo extends DataToolDriver {

	private final int kind;
	private String encoding;
	private String[] rows = new String[0];

	/** kind: what the text comes from (0 a text file). */
	public TextImportInfo(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	/** Cuts the text into its lines (CR LF, CR or LF); false when there is no text to import. */
	public boolean prepare(String encoding, String content) {
		this.encoding = encoding;
		if (content == null || content.length() == 0) {
			rows = new String[0];
			return false;
		}
		String text = content.endsWith("\r\n") ? content.substring(0, content.length() - 2)
				: content.endsWith("\n") || content.endsWith("\r") ? content.substring(0, content.length() - 1) : content;
		rows = text.split("\r\n|\r|\n", -1);
		return true;
	}

	/** Sets the book and sheet the text goes into. */
	public void attach(IWorkbook book, Sheet sheet) {
		setTarget(book, sheet);
	}

	public String[] getRows() {
		return rows;
	}

	public String getEncoding() {
		return encoding;
	}
}
