package app.print.setup;

import emo.ss1.Sheet;
import app.format.condition.view.FormatRange;

/**
 * Base of the format item views of a sheet (IndexOptions, NumberOptions, PrintLayoutController):
 * the sheet and the format range the view reads and writes.
 */
public class PrintOptionsBase {

	private Sheet sheet;
	protected FormatRange formatRange;

	public PrintOptionsBase(Sheet aView, FormatRange aFormat) {
		this.sheet = aView;
		this.formatRange = aFormat;
	}

	/** The sheet of the format range. */
	public Sheet getSheet() {
		return sheet;
	}

	/** The format range the view works on. */
	public FormatRange getFormatRange() {
		return formatRange;
	}
}
