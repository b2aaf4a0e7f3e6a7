package emo.sheet;

import app.editor.IWorkbook;
import emo.doors.AttrStore;
import emo.ss1.Sheet;
import app.formula.RefBitSet;

/**
 * One worksheet of a book: the sheet kept in the book's sheet lists (emo.ss1.Sheet / emo.ss1.Workbook
 * create it). The worksheet data itself is kept by the members it inherits from emo.ss1.Sheet.
 * The auto filter code also uses Cell2 as the criterion of a filtered column (the criterion
 * constructor and members at the end).
 */
public class Cell2 extends Sheet {

	/** Key of this sheet in the document's stores. */
	public int sheetKey;

	/** Keys of this sheet's cells waiting for the next iteration of a circular reference (Recalc). */
	public RefBitSet iterationRefs;

	/** Style index used for cells without their own, row or column style. */
	public int defaultStyleIndex;

	/** The book the sheet belongs to. */
	public IWorkbook workbook;

	/** The book object (a Sheet holding the book's lists and style table) the sheet belongs to. */
	public Sheet sheet;

	/** Style index of the sheet (its default style). */
	public int sheetStyle = -1;

	/** Attribute index used for cells without their own. */
	public int defaultAttr = -1;

	/** Stored position of the pinned validation hint: x in the low 16 bits, y in the high bits; 0 for none. */
	public int hintLocation;

	/** Whether the circles around invalid data are shown. */
	public boolean circleInvalid;

	/** Whether the selection is kept when the validation dialog closes. */
	public boolean keepSelection;

	/** Highest row outline level in use, and the row level shown (0: no row outline). */
	public int rowOutlineMax, rowOutlineLevel;

	/** Highest column outline level in use, and the column level shown (0: no column outline). */
	public int columnOutlineMax, columnOutlineLevel;

	/** Merged-area edges of the sheet's selection (a copied sheet starts with them at 0). */
	public int mergeTop, mergeLeft, mergeBottom, mergeRight;

	/** Top-left cell of the sheet's view and its offsets (a copied sheet is shown from A1). */
	public int viewRow, viewColumn, viewRowOffset, viewColumnOffset;

	/** Kind of the sheet (0 worksheet, 10 macro sheet, 20 chart sheet). */
	private byte kind;

	private AttrStore attrStore;

	public Cell2() {
	}

	public Cell2(IWorkbook book, int id) {
		this.bindTo(book);
		this.sheetKey = id;
		this.setId(id);
		// a new worksheet's active cell is A1 (the book's activeRow/activeColumn, -1, are its default sizes)
		this.setActiveCell(0, 0);
	}

	public Cell2(IWorkbook book, int id, AttrStore store, byte kind) {
		this(book, id);
		this.attrStore = store;
		this.kind = kind;
		this.setChartSheet(kind == 20);
	}

	public Cell2(IWorkbook book, int id, int first, int second, byte kind) {
		this(book, id);
		this.kind = kind;
		this.setChartSheet(kind == 20);
	}

	public Cell2(IWorkbook book, String name, int id, AttrStore store, boolean visible, boolean editable, byte kind) {
		this(book, id, store, kind);
		this.setName(name);
		this.setHidden(!visible);
		this.setReadOnly(!editable);
	}

	private void bindTo(IWorkbook book) {
		this.workbook = book;
		this.setWorkbook(book);
		if (book instanceof Sheet) {
			this.sheet = (Sheet) book;
			// a worksheet belongs to its book's document
			this.document = book.getDocument();
		}
	}

	public byte getKind() {
		return this.kind;
	}

	/**
	 * The book (Workbook.addGridArea) registers a window's grid area on its sheets: a worksheet
	 * keeps its own view setting for that window; the area itself is the book's.
	 */
	public office.sheet.grid.area.GridArea addGridArea(int viewId) {
		this.getScrollLayout(viewId);
		return this.sheet != null ? this.sheet.findGridAreaByIndex(viewId) : null;
	}

	/** Whether the worksheet takes no cell input (its own state; the book's property (0, 2, 6) is the book's). */
	private boolean readOnly;

	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public AttrStore getAttrStore() {
		return this.attrStore;
	}

	/** The cell data model of the sheet. */
	public SheetModel getCellModel() {
		return this.getModel();
	}

	// ---- as the criterion of a filtered column ----

	private boolean top;

	private int count;

	private boolean percent;

	private int operator1;

	private String value1;

	private boolean or;

	private int operator2;

	private String value2;

	private int colorValue;

	private boolean formatFilter;

	private boolean cellColorMode;

	private boolean fontColorMode;

	private boolean noColor;

	/**
	 * A filter criterion: the top or bottom count (percent) items, or one or two conditions
	 * (operator and value) joined by or / and.
	 */
	public Cell2(boolean top, int count, boolean percent, int operator1, String value1, boolean or, int operator2,
			String value2) {
		this.top = top;
		this.count = count;
		this.percent = percent;
		this.operator1 = operator1;
		this.value1 = value1;
		this.or = or;
		this.operator2 = operator2;
		this.value2 = value2;
	}

	public boolean isTop() {
		return this.top;
	}

	public int getCount() {
		return this.count;
	}

	public boolean isPercent() {
		return this.percent;
	}

	public int getOperator1() {
		return this.operator1;
	}

	public void setOperator1(int operator) {
		this.operator1 = operator;
	}

	public String getValue1() {
		return this.value1;
	}

	public void setValue1(String value) {
		this.value1 = value;
	}

	public boolean isOr() {
		return this.or;
	}

	public void setOr(boolean or) {
		this.or = or;
	}

	public int getOperator2() {
		return this.operator2;
	}

	public void setOperator2(int operator) {
		this.operator2 = operator;
	}

	public String getValue2() {
		return this.value2;
	}

	public void setValue2(String value) {
		this.value2 = value;
	}

	public int getColorValue() {
		return this.colorValue;
	}

	public void setColorValue(int color) {
		this.colorValue = color;
	}

	public boolean isFormatFilter() {
		return this.formatFilter;
	}

	public void setFormatFilter(boolean formatFilter) {
		this.formatFilter = formatFilter;
	}

	public boolean isCellColorMode() {
		return this.cellColorMode;
	}

	public void setCellColorMode(boolean mode) {
		this.cellColorMode = mode;
	}

	public boolean isFontColorMode() {
		return this.fontColorMode;
	}

	public void setFontColorMode(boolean mode) {
		this.fontColorMode = mode;
	}

	public boolean isNoColor() {
		return this.noColor;
	}

	public void setNoColor(boolean noColor) {
		this.noColor = noColor;
	}

	// ---- Pivot tables laid out on the sheet ----

	/** The pivot tables on the sheet, or null when it has none. */
	private app.editor.EditorContext[] pivotTables;

	public app.editor.EditorContext[] getEditors() {
		return pivotTables;
	}

	public app.editor.EditorContext[] getContents() {
		return pivotTables;
	}

	public app.editor.EditorContext[] getPivotTables() {
		return pivotTables;
	}

	/** Replaces the sheet's pivot tables; an empty array leaves none. */
	public void setEditors(app.editor.EditorContext[] tables) {
		this.pivotTables = tables == null || tables.length == 0 ? null : tables;
	}

	/** Adds the pivot table to the sheet unless it is there already. */
	public void addEditor(app.editor.EditorContext table) {
		if (pivotTables != null) {
			for (int i = 0; i < pivotTables.length; i++) {
				if (pivotTables[i] == table) {
					return;
				}
			}
		}
		int n = pivotTables == null ? 0 : pivotTables.length;
		app.editor.EditorContext[] grown = new app.editor.EditorContext[n + 1];
		if (n > 0) {
			System.arraycopy(pivotTables, 0, grown, 0, n);
		}
		grown[n] = table;
		pivotTables = grown;
	}

	/** The items (objects) the sheet's model holds; a reset gives an empty list. */
	private java.util.Vector items;

	public java.util.Vector getItems() {
		return items;
	}

	public void setItems(java.util.Vector items) {
		this.items = items;
	}

	/** The pivot tables on the sheet (same as getPivotTables). */
	public app.editor.EditorContext[] getContexts() {
		return pivotTables;
	}

	/** The pivot tables on the sheet (same as getPivotTables). */
	public app.editor.EditorContext[] getPivots() {
		return pivotTables;
	}

	/** Replaces the sheet's pivot tables (see setEditors). */
	public void setPivots(app.editor.EditorContext[] tables) {
		this.setEditors(tables);
	}

	/** Adds the pivot table to the sheet (see addEditor). */
	public void addPivot(app.editor.EditorContext table) {
		this.addEditor(table);
	}
}
