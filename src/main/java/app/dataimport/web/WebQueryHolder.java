package app.dataimport.web;

import app.dataimport.ui.WebImportConfig;
import app.door.check.web.WebQuerySettings;
import emo.ss1.Sheet;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * A web query of a book, placed on a sheet at a cell (found by WebImporter.findQuery): the page
 * (WebImportConfig: name = address, driver = the page's HTML, pairs = the chosen "body-n" /
 * "table-n" items, flags) and its properties (WebQuerySettings). Made by the import dialog, it
 * imports at once; refresh writes the chosen tables again, row by row from the cell (numbers as
 * numbers, the rest as text; "body-n" takes every table of the page). Stand-in for the maker's
 * HTML import engine: no formats, merged cells or pre-formatted text are kept.
 */
public class WebQueryHolder {

	private final Sheet sheet;
	private final int row;
	private final int col;
	private WebImportConfig config;
	private WebQuerySettings settings;

	public WebQueryHolder(Sheet sheet, int row, int col, WebImportConfig config, WebQuerySettings settings) {
		this.sheet = sheet;
		this.row = row;
		this.col = col;
		this.config = config;
		this.settings = settings;
		refresh(true, null);
	}

	public WebImportConfig getConfig() {
		return config;
	}

	public void setConfig(WebImportConfig config) {
		this.config = config;
	}

	public WebQuerySettings getSettings() {
		return settings;
	}

	public Sheet getSheet() {
		return sheet;
	}

	/** Writes the chosen tables of the page into the sheet; false when there is nothing to write. */
	public boolean refresh(boolean now, Object listener) {
		if (config == null || config.getDriver() == null || sheet == null) {
			return false;
		}
		List<List<List<String>>> tables = parseTables(config.getDriver());
		List<List<String>> rows = new ArrayList<List<String>>();
		String[][] pairs = config.getPairs();
		boolean all = pairs == null;
		if (pairs != null) {
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i] != null && pairs[i].length > 0 && "body".equals(pairs[i][0])) {
					all = true;
				}
			}
		}
		if (all) {
			for (List<List<String>> t : tables) {
				rows.addAll(t);
			}
		} else {
			for (int i = 0; i < pairs.length; i++) {
				if (pairs[i] != null && pairs[i].length > 1 && "table".equals(pairs[i][0])) {
					try {
						int index = Integer.parseInt(pairs[i][1].trim());
						if (index >= 0 && index < tables.size()) {
							rows.addAll(tables.get(index));
						}
					} catch (NumberFormatException e) {
						// not a table index: skipped
					}
				}
			}
		}
		for (int r = 0; r < rows.size(); r++) {
			List<String> cells = rows.get(r);
			for (int c = 0; c < cells.size(); c++) {
				String text = cells.get(c);
				Object value = text;
				try {
					value = Double.valueOf(text.replace(",", ""));
				} catch (NumberFormatException e) {
					// kept as text
				}
				if (text.length() > 0) {
					sheet.setValueAt(row + r, col + c, value);
				}
			}
		}
		return !rows.isEmpty();
	}

	/** The tables of the page in document order: rows of cell texts (nested tables count on their own). */
	static List<List<List<String>>> parseTables(String html) {
		final List<List<List<String>>> tables = new ArrayList<List<List<String>>>();
		final java.util.ArrayDeque<List<List<String>>> open = new java.util.ArrayDeque<List<List<String>>>();
		final java.util.ArrayDeque<StringBuilder> cells = new java.util.ArrayDeque<StringBuilder>();
		HTMLEditorKit.ParserCallback cb = new HTMLEditorKit.ParserCallback() {
			public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (t == HTML.Tag.TABLE) {
					List<List<String>> table = new ArrayList<List<String>>();
					tables.add(table);
					open.push(table);
				} else if (t == HTML.Tag.TR && !open.isEmpty()) {
					open.peek().add(new ArrayList<String>());
				} else if ((t == HTML.Tag.TD || t == HTML.Tag.TH) && !open.isEmpty()) {
					cells.push(new StringBuilder());
				}
			}

			public void handleEndTag(HTML.Tag t, int pos) {
				if (t == HTML.Tag.TABLE && !open.isEmpty()) {
					open.pop();
				} else if ((t == HTML.Tag.TD || t == HTML.Tag.TH) && !cells.isEmpty() && !open.isEmpty()) {
					List<List<String>> table = open.peek();
					if (table.isEmpty()) {
						table.add(new ArrayList<String>());
					}
					table.get(table.size() - 1).add(cells.pop().toString().trim());
				}
			}

			public void handleText(char[] data, int pos) {
				if (!cells.isEmpty()) {
					StringBuilder cell = cells.peek();
					if (cell.length() > 0) {
						cell.append(' ');
					}
					cell.append(data);
				}
			}
		};
		try {
			new ParserDelegator().parse(new StringReader(html), cb, true);
		} catch (java.io.IOException e) {
			// a string reader does not fail
		}
		return tables;
	}

	// ---- For the PivotMenuActions web query commands 256..259.
	private app.spreadsheet.model.external.ExternalDataSettings keptQueryData;
	private boolean keptReleased;

	/** Makes this query the window's current one (kept on the sheet's book as "currentWebQuery"). */
	public void applyToContext(app.system.AppSystem system) {
		if (sheet != null && sheet.getBook() != null) sheet.getBook().setAttribute("currentWebQuery", this);
	}

	/** The external data settings of the query (made on first use). */
	public app.spreadsheet.model.external.ExternalDataSettings getQueryData() {
		if (keptQueryData == null) keptQueryData = new app.spreadsheet.model.external.ExternalDataSettings();
		return keptQueryData;
	}

	public void releaseSession() {
		keptReleased = true;
	}

	public boolean refreshData(boolean now, Object listener) {
		keptReleased = false;
		return refresh(now, listener);
	}
}
