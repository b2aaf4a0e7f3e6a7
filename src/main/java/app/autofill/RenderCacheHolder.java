package app.autofill;

import emo.ss1.Sheet;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The cached page layout of a sheet (where its pages break at the present zoom). invalidate
 * drops it, so it is worked out again the next time it is asked for.
 */
public class RenderCacheHolder {

	private static final Map<Sheet, RenderCacheHolder> HOLDERS = new WeakHashMap<Sheet, RenderCacheHolder>();

	/** The cached layout, or null when it must be worked out again. */
	private Object layout;

	private RenderCacheHolder() {
	}

	/** The holder of the sheet; made on first use. */
	public static synchronized RenderCacheHolder of(Sheet sheet) {
		RenderCacheHolder h = HOLDERS.get(sheet);
		if (h == null) {
			h = new RenderCacheHolder();
			HOLDERS.put(sheet, h);
		}
		return h;
	}

	public Object getLayout() {
		return layout;
	}

	public void setLayout(Object layout) {
		this.layout = layout;
	}

	/** Drops the cached layout. */
	public void invalidate() {
		layout = null;
	}

	// ---- the page breaks and print area edges moved in the page break preview

	/** The sheet whose breaks and print area the holder moves (forWorkbook / setSheet). */
	private Sheet sheet;

	/** A holder working on the book's active sheet. */
	public static RenderCacheHolder forWorkbook(app.editor.IWorkbook book) {
		RenderCacheHolder h = new RenderCacheHolder();
		h.sheet = book == null ? null : book.getActiveSheet();
		return h;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	private static void moveBreak(java.util.Vector breaks, int from, int to) {
		if (breaks == null) {
			return;
		}
		breaks.remove(Integer.valueOf(from));
		if (to > 0 && !breaks.contains(Integer.valueOf(to))) {
			breaks.add(Integer.valueOf(to));
			java.util.Collections.sort(breaks);
		}
	}

	/** Moves the row break before row from to before row to (to 0 or less removes it). */
	public void moveRowBreak(int from, int to) {
		if (sheet != null) {
			moveBreak(sheet.getRowBreaks(), from, to);
			sheet.setDirty(true);
		}
	}

	public void moveColumnBreak(int from, int to) {
		if (sheet != null) {
			moveBreak(sheet.getColumnBreaks(), from, to);
			sheet.setDirty(true);
		}
	}

	private void movePrintArea(int from, int to, boolean start, boolean rows) {
		if (sheet == null) {
			return;
		}
		int[] r = { sheet.getPrintFirstRow(), sheet.getPrintFirstColumn(), sheet.getPrintLastRow(), sheet.getPrintLastColumn() };
		if (r[0] < 0) {
			return;
		}
		int i = rows ? (start ? 0 : 2) : (start ? 1 : 3);
		// the edges are positions: the first printed row or column, the one after the last
		r[i] = to;
		int r1 = Math.min(r[0], r[2]);
		int r2 = Math.max(r1, Math.max(r[0], r[2]) - 1);
		int c1 = Math.min(r[1], r[3]);
		int c2 = Math.max(c1, Math.max(r[1], r[3]) - 1);
		sheet.getPageSetup().setPrintArea("$" + app.formula.ColumnNames.toColumnName(c1) + "$" + (r1 + 1) + ":$"
				+ app.formula.ColumnNames.toColumnName(c2) + "$" + (r2 + 1));
		sheet.setDirty(true);
	}

	/** Moves the top (start) or bottom edge of the print area from row from to row to. */
	public void movePrintAreaRow(int from, int to, boolean start) {
		movePrintArea(from, to, start, true);
	}

	/** Moves the left (start) or right edge of the print area from column from to column to. */
	public void movePrintAreaColumn(int from, int to, boolean start) {
		movePrintArea(from, to, start, false);
	}

	// ---- For the SheetActionHandler page orientation: the holder of a sheet at a cell, whether its
	// cached layout is in use (active), and the book-wide flush.
	private boolean active;
	private int row, col;

	public static RenderCacheHolder of(Sheet sheet, int row, int col) {
		RenderCacheHolder h = of(sheet);
		h.row = row;
		h.col = col;
		return h;
	}

	public boolean isActive() { return active; }
	public void activate() { active = true; }
	public void deactivate() { active = false; }
	/** The cached layout is worked out again. */
	public void refresh() { invalidate(); }
	public void clear() { layout = null; }
	public int getRow() { return row; }
	public int getCol() { return col; }

	public static RenderCacheHolder forSheet(app.editor.IWorkbook book) {
		return book == null || book.getActiveSheet() == null ? forWorkbook(book) : of(book.getActiveSheet());
	}

	/** Drops the cached layouts of every sheet's holder. */
	public void flush() {
		synchronized (RenderCacheHolder.class) {
			for (RenderCacheHolder h : HOLDERS.values()) h.invalidate();
		}
		invalidate();
	}

	/**
	 * Sets a row break before each row of breaks (none when null); rows listed in
	 * arrayRows (array formula rows, which a break may not split) get none.
	 */
	public void applyRowSelection(int[] breaks, int[] arrayRows) {
		if (sheet == null || breaks == null) {
			return;
		}
		java.util.Vector rowBreaks = sheet.getRowBreaks();
		if (rowBreaks == null) {
			return;
		}
		outer:
		for (int row : breaks) {
			if (arrayRows != null) {
				for (int a : arrayRows) {
					if (a == row) {
						continue outer;
					}
				}
			}
			if (row > 0 && !rowBreaks.contains(Integer.valueOf(row))) {
				rowBreaks.add(Integer.valueOf(row));
			}
		}
		java.util.Collections.sort(rowBreaks);
		sheet.setDirty(true);
	}
}
