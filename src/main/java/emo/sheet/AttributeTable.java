package emo.sheet;

import app.editor.StyleTable;
import app.solid.image.CellStyle;
import emo.doors.AttrStore;
import emo.ss1.Sheet;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The style table of a book kept in its attribute store. Besides the styles of the table it
 * works with small numbered attributes of a style index (outline level, format, border id,
 * border edges): each "with" call gives the index of the style that has the attribute changed,
 * adding that style when the table has none like it.
 * Stand-in: the attributes are kept in CellStyle.attrKey, not in the binary attribute store.
 */
public class AttributeTable extends StyleTable {

	/** Attribute kinds used by the named calls. */
	private static final int KIND_SHORT = 0;

	private static final int KIND_INDEX = 1;

	private static final int KIND_LEVEL = 2;

	private static final int KIND_FORMAT = 3;

	private static final int KIND_BORDER = 4;

	private static final int KIND_NAME = 5;

	private final Sheet book;

	private final AttrStore store;

	private final HashMap<String, Integer> heights = new HashMap<String, Integer>();

	public AttributeTable(Sheet book, AttrStore store) {
		this.book = book;
		this.store = store;
	}

	public AttrStore getAttrStore() {
		return this.store;
	}

	private static TreeMap<Integer, Integer> parse(String key) {
		TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();
		if (key != null && key.length() > 0) {
			for (String part : key.split(";")) {
				int eq = part.indexOf('=');
				map.put(Integer.valueOf(part.substring(0, eq)), Integer.valueOf(part.substring(eq + 1)));
			}
		}
		return map;
	}

	private static String format(TreeMap<Integer, Integer> map) {
		if (map.isEmpty()) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (java.util.Map.Entry<Integer, Integer> e : map.entrySet()) {
			if (b.length() > 0) {
				b.append(';');
			}
			b.append(e.getKey()).append('=').append(e.getValue());
		}
		return b.toString();
	}

	private CellStyle copyOf(int index) {
		CellStyle s = this.getStyle(index);
		return s == null ? new CellStyle(this.book) : (CellStyle) s.clone();
	}

	/** The value of the attribute kind of the style index, -1 when it has none. */
	private int attr(int index, int kind) {
		CellStyle s = this.getStyle(index);
		Integer v = s == null ? null : parse(s.attrKey).get(kind);
		return v == null ? -1 : v;
	}

	/** The index of the style like index with the attribute kind set to value (-1 removes it). */
	public int withAttribute(int index, int value, short kind) {
		CellStyle s = this.copyOf(index);
		TreeMap<Integer, Integer> map = parse(s.attrKey);
		if (value == -1) {
			map.remove((int) kind);
		} else {
			map.put((int) kind, value);
		}
		if (kind == 16 && value >= 0) {
			// kind 16 names a cell (fill) style: its attributes go on the cells that take it
			s.mergeFrom(this.getStyle(value));
		}
		s.attrKey = format(map);
		return this.addStyle(s);
	}

	/** Lays the attributes the style index sets over style and gives it back (a copy of that style when style is null). */
	public CellStyle fillStyle(int index, CellStyle style) {
		CellStyle s = this.getStyle(index);
		if (style == null) {
			return s == null ? null : (CellStyle) s.clone();
		}
		style.mergeFrom(s);
		return style;
	}

	public int withShortAttribute(int index, short value) {
		return this.withAttribute(index, value, (short) KIND_SHORT);
	}

	public int withAttrIndex(int index, short value) {
		return this.withAttribute(index, value, (short) KIND_INDEX);
	}

	public int stripAttr(int index, short kind) {
		return this.withAttribute(index, -1, kind);
	}

	public int withLevel(int index, int level) {
		return this.withAttribute(index, level, (short) KIND_LEVEL);
	}

	public int getLevelOf(int index) {
		return this.attr(index, KIND_LEVEL);
	}

	/**
	 * The index of the named style the style index is based on: a named style is its own, -1 when
	 * the style has none.
	 */
	public int getNameIndex(int index) {
		CellStyle s = this.getStyle(index);
		if (s != null && s.named) {
			return index;
		}
		return this.attr(index, KIND_NAME);
	}

	/** The index of the style like index but based on the named style nameIndex. */
	public int replaceName(int index, int nameIndex) {
		return this.withAttribute(index, nameIndex, (short) KIND_NAME);
	}

	public int withFormat(int index, int format) {
		return this.withAttribute(index, format, (short) KIND_FORMAT);
	}

	public int getFormatAttr(int index) {
		return this.attr(index, KIND_FORMAT);
	}

	/** The border of the style index (itself a style index whose attributes are its edges). */
	public int getBorderId(int index) {
		return this.attr(index, KIND_BORDER);
	}

	public int getBorderSet(int index) {
		return this.getBorderId(index);
	}

	public int withBorder(int index, int border) {
		return this.withAttribute(index, border, (short) KIND_BORDER);
	}

	/** The border index of the style (adding the style when the table has none like it). */
	public int getBorderIndex(CellStyle style) {
		return style == null ? -1 : this.getBorderId(this.addStyle(style));
	}

	/** Compares edge edgeA of border a with edge edgeB of border b; 0 when they are alike. */
	public int compareEdges(int a, int b, int edgeA, int edgeB) {
		return Integer.compare(this.attr(a, edgeA), this.attr(b, edgeB));
	}

	public int compareBorders(int a, int b, int edgeA, int edgeB) {
		return this.compareEdges(a, b, edgeA, edgeB);
	}

	/** The border like the given one without the edge. */
	public int stripEdge(int border, int edge) {
		return this.withAttribute(border, -1, (short) edge);
	}

	/** The index of the style of a with the attributes b sets taken over. */
	public int merge(int a, int b) {
		if (b < 0) {
			return a;
		}
		if (a < 0) {
			return b;
		}
		CellStyle s = this.copyOf(a);
		CellStyle other = this.getStyle(b);
		if (other != null) {
			TreeMap<Integer, Integer> map = parse(s.attrKey);
			map.putAll(parse(other.attrKey));
			s.mergeFrom(other);
			s.attrKey = format(map);
		}
		return this.addStyle(s);
	}

	public int merge(int a, int b, short kind) {
		return this.merge(a, b);
	}

	public int mergeAttr(int a, int b, short kind) {
		return this.merge(a, b);
	}

	public int mergeAttributes(int a, int b) {
		return this.merge(a, b);
	}

	public int combineIndex(int a, int b) {
		return this.merge(b, a);
	}

	/** The index itself when the table has a style there, else -1. */
	public int resolve(int index) {
		return this.getStyle(index) != null ? index : -1;
	}

	public int resolveIndex(int index) {
		return this.resolve(index);
	}

	public int getAttr(int index) {
		return this.resolve(index);
	}

	public int getAttrIndexFor(int index) {
		return this.resolve(index);
	}

	public CellStyle getEntry(int index) {
		return this.getStyle(index);
	}

	public int mapStyle(CellStyle style) {
		return this.addStyle(style);
	}

	/** The row height measured for a value in a style and width, -1 when not measured yet. */
	public int getCachedHeight(Object value, int index, int width) {
		Integer h = this.heights.get(String.valueOf(value) + '\u0000' + index + '\u0000' + width);
		return h == null ? -1 : h;
	}

	public void setCachedHeight(Cell cell, int width, int height) {
		this.heights.put(String.valueOf(cell.getCellValue()) + '\u0000' + cell.getAttrIndex() + '\u0000' + width, height);
	}

	/** Forgets the measured heights (the fonts or styles changed). */
	public void rebuild() {
		this.heights.clear();
	}

	public void dispose() {
		this.heights.clear();
	}

	/** A change of the book's normal style begins: the measured heights no longer hold. */
	public void beginUpdate() {
		this.heights.clear();
	}

	/** The sheet is in use again (registered after a save): heights are measured anew for it. */
	public void refresh(Sheet sheet) {
		this.heights.clear();
	}

	/** The fill of the fill attribute set with that index (see Fill.createPaint). */
	public Fill getFill(int index) {
		return new Fill(index);
	}

	/**
	 * A fill attribute set read through AttrReader: a solid colour, a two-colour gradient, a
	 * pattern (drawn in its foreground colour) or a texture / picture (drawn in its colour, as
	 * the images are not kept by the stand-in store).
	 */
	public static class Fill {
		private final int index;

		public Fill(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/** The paint of the set (type, lib) of the store over rect, or null where it is hidden or holds no colour. */
		public java.awt.Paint createPaint(AttrStore store, int type, int lib, java.awt.Rectangle rect) {
			if (!app.sheet.util.AttrReader.hasAttribute(store, type, lib) || !app.sheet.util.AttrReader.isVisible(store, type, lib)) {
				return null;
			}
			int kind = app.sheet.util.AttrReader.getFillKind(store, type, lib);
			java.awt.Color color = app.sheet.util.AttrReader.getColor(store, type, lib);
			if (kind == 0) {
				java.awt.Color c1 = app.sheet.util.AttrReader.getGradientColor(store, type, lib);
				java.awt.Color c2 = app.sheet.util.AttrReader.getSecondColor(store, type, lib);
				if (c1 != null && c2 != null && rect != null) {
					return new java.awt.GradientPaint(rect.x, rect.y, c1, rect.x, rect.y + rect.height, c2);
				}
				return c1 != null ? c1 : color;
			}
			if (kind == 2) {
				java.awt.Color fore = app.sheet.util.AttrReader.getPatternForeColor(store, type, lib);
				return fore != null ? fore : color;
			}
			return color;
		}
	}

	/** The index of the style of index with the number format given as a format attribute. */
	public int mergeAttr(int index, int format) {
		return this.withFormat(index, format);
	}

	/** The index of style a with the attributes of style b taken over (the kind is not told apart here). */
	public int mergeAttribute(int a, int b, short kind) {
		return this.merge(a, b);
	}

	/**
	 * A cell value as copied into another cell (a new record of the data form takes the row
	 * above): formulas and other document objects are copied, plain values are shared.
	 */
	public Object convert(Object value) {
		return app.sheet.util.SheetUtil.deepCopy(value);
	}
}
