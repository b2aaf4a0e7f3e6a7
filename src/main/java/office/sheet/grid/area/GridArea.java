package office.sheet.grid.area;

import app.editor.Workbook2;

/**
 * One window (view) of a book: its id and kind, the active sheet and the selected sheet
 * indexes of the window, the tab bar scale, the header/footer and protection switches, and
 * the rows of the book's property table its values are kept in (handle, attribute row).
 */
public class GridArea {

	private final Workbook2 book;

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

	public GridArea(Workbook2 book) {
		this.book = book;
	}

	public Workbook2 getBook() {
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

	/** The values of the window as stored in a row of the property table. */
	public Object[] getValues() {
		return new Object[] { Integer.valueOf(this.id), Integer.valueOf(this.type), this.code,
				Integer.valueOf(this.sheetId), this.indexes.clone(), Double.valueOf(this.scale),
				Integer.valueOf(this.styleIndex), Integer.valueOf(this.areaId),
				Boolean.valueOf(this.headerVisible), Boolean.valueOf(this.footerVisible),
				Boolean.valueOf(this.locked), Boolean.valueOf(this.filterable), Boolean.valueOf(this.sortable) };
	}
}
