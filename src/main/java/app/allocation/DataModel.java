package app.allocation;

import app.ui.ThemeManager;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * Model of the text import wizard: the source records (lines), the import start row, the split
 * settings (delimiters and quote for delimited text, split positions for fixed width) and the
 * cells of the rows shown in the previews. Rows are 24 px high in the preview panels.
 */
public class DataModel {
	public static final Color BACKGROUND = ThemeManager.controlColor;
	public static final Color scrollBackground = BACKGROUND;
	public static final Color scrollBarBackground = BACKGROUND;

	/** Indices of the delimiter flags: tab, space, semicolon, comma, other, consecutive delimiters as one. */
	public static final int TAB = 0, SPACE = 1, SEMICOLON = 2, COMMA = 3, OTHER = 4, CONSECUTIVE = 5;
	/** Row height in the previews. */
	public static final int ROW_HEIGHT = 24;
	/** Rows the previews show from the top row. */
	public static final int PAGE_ROWS = 100;

	private String[] records;
	private final boolean editable;
	private int selectedIndex;
	private boolean limited;
	private boolean loading;
	private int topRow;
	private boolean fixedWidth;
	private boolean[] delimiterFlags = { true, false, false, false, false, false };
	private char otherDelimiter;
	private int quoteIndex;
	private int[] splitters;
	private int[] columnFormats = new int[0];
	private String[][] cells = new String[0][];
	private int[] columnEnds = new int[0];

	public DataModel(String[] records, boolean editable) {
		this.records = records == null ? new String[0] : records;
		this.editable = editable;
		splitters = new int[getBitCount()];
		refreshDelimited();
	}

	public String[] getRecords() {
		return records;
	}

	public String[] getRows() {
		return records;
	}

	/** true in resource edit mode (the import start row is chosen by the user). */
	public boolean isEditable() {
		return editable;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public boolean isLimited() {
		return limited;
	}

	public void setLimited(boolean limited) {
		this.limited = limited;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public int getFirstRow() {
		return topRow;
	}

	public void setFirstRow(int row) {
		setTopRow(row);
	}

	public void setScrollRow(int row) {
		setTopRow(row);
	}

	public void setTopRow(int row) {
		topRow = Math.max(0, Math.min(row, Math.max(0, records.length - 1)));
	}

	public int getFirstVisibleLine() {
		return topRow;
	}

	public int getRowOffset() {
		return topRow;
	}

	/** Rows shown from the top row. */
	public int getRowCount() {
		return Math.max(0, Math.min(PAGE_ROWS, records.length - topRow));
	}

	public String[] getRowTexts() {
		String[] rows = new String[getRowCount()];
		System.arraycopy(records, topRow, rows, 0, rows.length);
		return rows;
	}

	public String[] getVisibleLines() {
		return getRowTexts();
	}

	public boolean[] getDelimiterFlags() {
		return delimiterFlags;
	}

	public void setDelimiterFlags(boolean[] flags) {
		delimiterFlags = flags;
	}

	public char getOtherDelimiter() {
		return otherDelimiter;
	}

	public void setOtherDelimiter(char c) {
		otherDelimiter = c;
	}

	/** 0 = double quote, 1 = single quote, other = none. */
	public int getQuoteIndex() {
		return quoteIndex;
	}

	public void setQuoteIndex(int index) {
		quoteIndex = index;
	}

	/** Character positions of the longest record. */
	public int getBitCount() {
		int max = 0;
		for (String r : records) {
			if (r != null && r.length() > max)
				max = r.length();
		}
		return max;
	}

	/** One flag per character position: 1 splits the record after that position. */
	public int[] getSplitters() {
		return splitters;
	}

	/** Re-splits the rows after the split flags were changed. */
	public void updateSplitters() {
		parseFixedWidth();
	}

	public int[] getColumnFormats() {
		return columnFormats;
	}

	public void setColumnFormats(int[] formats) {
		columnFormats = formats;
	}

	public int[] getColumnPatterns() {
		return columnFormats;
	}

	public String[][] getCells() {
		return cells;
	}

	public int[] getColumnEnds() {
		return columnEnds;
	}

	public int getColumnCount() {
		return columnEnds.length;
	}

	public int getContentHeight() {
		return records.length * ROW_HEIGHT;
	}

	public int getTotalHeight() {
		return getContentHeight();
	}

	public int getContentWidth() {
		if (fixedWidth || columnEnds.length == 0)
			return getBitCount() * charWidth();
		return columnEnds[columnEnds.length - 1];
	}

	public int getMaxLineWidth() {
		return getBitCount() * charWidth();
	}

	public int getMaxScrollX() {
		return getContentWidth();
	}

	public int getMaxScrollY() {
		return getContentHeight();
	}

	public void refreshFixedWidth() {
		parseFixedWidth();
	}

	/** Splits the shown rows at the split flags. */
	public void parseFixedWidth() {
		fixedWidth = true;
		if (splitters.length != getBitCount()) {
			int[] s = new int[getBitCount()];
			System.arraycopy(splitters, 0, s, 0, Math.min(s.length, splitters.length));
			splitters = s;
		}
		String[] rows = getRowTexts();
		String[][] c = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			ArrayList<String> parts = new ArrayList<String>();
			String r = rows[i] == null ? "" : rows[i];
			int start = 0;
			for (int p = 0; p < splitters.length; p++) {
				if (splitters[p] != 0) {
					parts.add(start < r.length() ? r.substring(start, Math.min(p + 1, r.length())) : "");
					start = p + 1;
				}
			}
			parts.add(start < r.length() ? r.substring(start) : "");
			c[i] = parts.toArray(new String[parts.size()]);
		}
		setCells(c);
	}

	public void parseDelimited() {
		refreshDelimited();
	}

	/** Splits the shown rows at the chosen delimiters, keeping quoted text whole. */
	public void refreshDelimited() {
		fixedWidth = false;
		char quote = quoteIndex == 0 ? '"' : quoteIndex == 1 ? '\'' : 0;
		String[] rows = getRowTexts();
		String[][] c = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			ArrayList<String> parts = new ArrayList<String>();
			String r = rows[i] == null ? "" : rows[i];
			StringBuilder cur = new StringBuilder();
			boolean quoted = false;
			for (int p = 0; p < r.length(); p++) {
				char ch = r.charAt(p);
				if (quote != 0 && ch == quote) {
					quoted = !quoted;
				} else if (!quoted && isDelimiter(ch)) {
					if (delimiterFlags[CONSECUTIVE] && p > 0 && isDelimiter(r.charAt(p - 1)))
						continue;
					parts.add(cur.toString());
					cur.setLength(0);
				} else {
					cur.append(ch);
				}
			}
			parts.add(cur.toString());
			c[i] = parts.toArray(new String[parts.size()]);
		}
		setCells(c);
	}

	private boolean isDelimiter(char ch) {
		return (delimiterFlags[TAB] && ch == '\t') || (delimiterFlags[SEMICOLON] && ch == ';')
				|| (delimiterFlags[COMMA] && ch == ',') || (delimiterFlags[SPACE] && ch == ' ')
				|| (delimiterFlags[OTHER] && otherDelimiter != 0 && ch == otherDelimiter);
	}

	/** Keeps the cells, pads every row to the widest and measures the column ends in pixels. */
	private void setCells(String[][] c) {
		int cols = 1;
		for (String[] row : c)
			cols = Math.max(cols, row.length);
		int[] widths = new int[cols];
		FontMetrics fm = metrics();
		for (int i = 0; i < c.length; i++) {
			if (c[i].length < cols) {
				String[] row = new String[cols];
				for (int j = 0; j < cols; j++)
					row[j] = j < c[i].length ? c[i][j] : "";
				c[i] = row;
			}
			for (int j = 0; j < cols; j++)
				widths[j] = Math.max(widths[j], fm.stringWidth(c[i][j]) + 4);
		}
		int[] ends = new int[cols];
		int x = 0;
		for (int j = 0; j < cols; j++) {
			x += Math.max(widths[j], 40);
			ends[j] = x;
		}
		cells = c;
		columnEnds = ends;
		if (columnFormats.length != cols) {
			int[] f = new int[cols];
			System.arraycopy(columnFormats, 0, f, 0, Math.min(cols, columnFormats.length));
			columnFormats = f;
		}
	}

	// ---- what the wizard hands to the import driver (TextWizardDialog -> DataToolDriver)

	/** Per record: 3 = not imported (before the start row in resource edit mode), 0 = imported; null until reset/prepare. */
	private int[] rowFlags;
	/** Set when the records were replaced (applySelection) after the last reset/prepare. */
	private boolean changed;

	/** Splits the records at the delimiters and marks the records to import. */
	public void reset() {
		refreshDelimited();
		markRows();
	}

	/** Splits the records at the fixed-width positions and marks the records to import. */
	public void prepare() {
		parseFixedWidth();
		markRows();
	}

	/** The fixed-width mode was chosen on the first step: splits at the positions. */
	public void prepareMode() {
		prepare();
	}

	private void markRows() {
		int[] f = new int[records.length];
		if (editable) {
			for (int i = 0; i < f.length && i < selectedIndex - 1; i++) {
				f[i] = 3;
			}
		}
		rowFlags = f;
		changed = false;
	}

	public int[] getRowFlags() {
		return rowFlags;
	}

	/** One flag per character position: 1 splits the record after it (the fixed-width split). */
	public int[] getCellFlags() {
		return splitters;
	}

	/** The delimiter flags (see TAB ... CONSECUTIVE). */
	public boolean[] getSplitFlags() {
		return delimiterFlags;
	}

	/** The quote character text is kept whole in (0: none). */
	public int getQuoteFlags() {
		return quoteIndex == 0 ? '"' : quoteIndex == 1 ? '\'' : 0;
	}

	/** Per column: 0 general, 1 text, 3 skip, 2x date orders. */
	public int[] getFormats() {
		return columnFormats;
	}

	public int[] getColumnTypes() {
		return columnFormats;
	}

	/** Takes new records (a String[] of lines) as the source. */
	public void applySelection(Object selection) {
		if (selection instanceof String[]) {
			records = (String[]) selection;
			setTopRow(topRow);
			changed = true;
			if (fixedWidth) {
				parseFixedWidth();
			} else {
				refreshDelimited();
			}
		}
	}

	/** Sets the fixed-width split positions from field lengths (a split after each field). */
	public void setColumnSizes(Long[] sizes) {
		int[] s = new int[getBitCount()];
		int pos = 0;
		for (int i = 0; sizes != null && i < sizes.length - 1; i++) {
			pos += sizes[i] == null ? 0 : sizes[i].intValue();
			if (pos - 1 >= 0 && pos - 1 < s.length) {
				s[pos - 1] = 1;
			}
		}
		splitters = s;
	}

	public boolean hasChanges() {
		return changed;
	}

	private static FontMetrics metrics() {
		return new Canvas().getFontMetrics(ThemeManager.defaultFont);
	}

	private static int charWidth() {
		return metrics().charWidth('0');
	}
}
