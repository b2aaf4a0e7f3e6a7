package office.sheet.grid.area;

import app.editor.IWorkbook;

/**
 * One window (view) of a book: its id and kind, the active sheet and the selected sheet
 * indexes of the window, the tab bar scale, the header/footer and protection switches, and
 * the rows of the book's property table its values are kept in (handle, attribute row).
 */
public class GridArea {

	private final IWorkbook book;

	private int id;

	private int type;

	private String code;

	private int sheetId;

	private int[] indexes = new int[1];

	private double scale;

	private int handle = -1;

	private int attrIndex = -1;

	private int styleIndex;

	private int areaId;

	private boolean headerVisible = true;

	private boolean footerVisible = true;

	private boolean locked;

	private boolean filterable = true;

	private boolean sortable = true;

	public GridArea(IWorkbook book) {
		this.book = book;
	}

	public IWorkbook getBook() {
		return this.book;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The kind of the window (see SheetUtil.kindOf). */
	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The name code of the window; empty for a plain window of the book. */
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** Id of the active sheet of the window. */
	public int getSheetId() {
		return this.sheetId;
	}

	public void setSheetId(int sheetId) {
		this.sheetId = sheetId;
	}

	public void setActiveSheetId(int sheetId) {
		this.sheetId = sheetId;
	}

	/** The window's state to keep (custom views): {active sheet id, selected sheet indexes}. */
	public Object getState() {
		return new Object[] { Integer.valueOf(this.sheetId), this.indexes.clone() };
	}

	/** Puts back a state getState gave. */
	public void setState(Object state) {
		if (state instanceof Object[] && ((Object[]) state).length == 2) {
			Object[] s = (Object[]) state;
			if (s[0] instanceof Integer) {
				this.sheetId = ((Integer) s[0]).intValue();
			}
			if (s[1] instanceof int[]) {
				setIndexes(((int[]) s[1]).clone());
			}
		}
	}

	/** Indexes of the sheets selected in the window. */
	public int[] getIndexes() {
		return this.indexes;
	}

	public void setIndexes(int[] indexes) {
		this.indexes = indexes != null ? indexes : new int[1];
	}

	public void setSheetIndexes(int[] indexes) {
		this.setIndexes(indexes);
	}

	/** Share of the tab bar in the window's bottom bar. */
	public double getScale() {
		return this.scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/** Row of the book's property table the window is kept in. */
	public int getHandle() {
		return this.handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public int getAttrIndex() {
		return this.attrIndex;
	}

	public void setAttrIndex(int attrIndex) {
		this.attrIndex = attrIndex;
	}

	public int getStyleIndex() {
		return this.styleIndex;
	}

	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}

	public int getAreaId() {
		return this.areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public boolean isHeaderVisible() {
		return this.headerVisible;
	}

	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
	}

	public boolean isFooterVisible() {
		return this.footerVisible;
	}

	public void setFooterVisible(boolean visible) {
		this.footerVisible = visible;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public boolean isEditable() {
		return !this.locked;
	}

	public boolean isFilterable() {
		return this.filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public boolean isSortable() {
		return this.sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * Reads the window back from the row of the book's property table its values (getValues)
	 * were stored in; the row becomes the window's attribute row.
	 */
	public void decode(int row) {
		this.attrIndex = row;
		Object[] v = this.book == null ? null : this.book.getPropertyArray(0, row);
		if (v == null) {
			return;
		}
		this.id = intAt(v, 0, this.id);
		this.type = intAt(v, 1, this.type);
		this.code = v.length > 2 && v[2] instanceof String ? (String) v[2] : this.code;
		this.sheetId = intAt(v, 3, this.sheetId);
		this.indexes = v.length > 4 && v[4] instanceof int[] ? ((int[]) v[4]).clone() : this.indexes;
		this.scale = v.length > 5 && v[5] instanceof Number ? ((Number) v[5]).doubleValue() : this.scale;
		this.styleIndex = intAt(v, 6, this.styleIndex);
		this.areaId = intAt(v, 7, this.areaId);
		this.headerVisible = boolAt(v, 8, this.headerVisible);
		this.footerVisible = boolAt(v, 9, this.footerVisible);
		this.locked = boolAt(v, 10, this.locked);
		this.filterable = boolAt(v, 11, this.filterable);
		this.sortable = boolAt(v, 12, this.sortable);
	}

	/** Readies a decoded window for use: it selects at least one sheet position. */
	public void init() {
		if (this.indexes == null || this.indexes.length == 0) {
			this.indexes = new int[1];
		}
	}

	private static int intAt(Object[] v, int i, int dflt) {
		return v.length > i && v[i] instanceof Number ? ((Number) v[i]).intValue() : dflt;
	}

	private static boolean boolAt(Object[] v, int i, boolean dflt) {
		return v.length > i && v[i] instanceof Boolean ? ((Boolean) v[i]).booleanValue() : dflt;
	}

	/** The values of the window as stored in a row of the property table. */
	public Object[] getValues() {
		return new Object[] { Integer.valueOf(this.id), Integer.valueOf(this.type), this.code,
				Integer.valueOf(this.sheetId), this.indexes.clone(), Double.valueOf(this.scale),
				Integer.valueOf(this.styleIndex), Integer.valueOf(this.areaId),
				Boolean.valueOf(this.headerVisible), Boolean.valueOf(this.footerVisible),
				Boolean.valueOf(this.locked), Boolean.valueOf(this.filterable), Boolean.valueOf(this.sortable) };
	}
}
