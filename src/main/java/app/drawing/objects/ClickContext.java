package app.drawing.objects;

import app.paste.CellRange;
import emo.ss1.Sheet;

/**
 * A list (table) object of a sheet: its cell range, whether its first row is a header, its kind
 * and its id in the sheet's DrawObjectList.
 */
public class ClickContext {

	private Sheet sheet;

	private CellRange range;

	private boolean header;

	private int kind;

	private int id = -1;

	private DrawObjectList owner;

	/**
	 * A list made on the sheet (数据 > 列表 > 创建列表): it joins the lists of its book (made on the
	 * first list) under a new name (表1, 表2...), with the auto filter on its header row, as one
	 * undo step.
	 */
	public ClickContext(Sheet sheet, CellRange range, boolean header, int kind) {
		this(sheet, range, header, kind, null);
		app.editor.IWorkbook book = sheet.getWorkbook();
		DrawObjectList lists = (DrawObjectList) book.getProperty("LIST");
		this.owner = lists != null ? lists : new DrawObjectList(book);
		this.name = this.owner.nextUniqueName(book);
		if (header) {
			this.toggleAutoFilter();
		}
		app.sheet.util.EmbedHelper.embedInto(new ClickRecord(this.owner, this, true), book, "\u521b\u5efa\u5217\u8868");
	}

	/** A list object kept by the owner given, not added to any lists (a copy, placed by finishPaste). */
	private ClickContext(Sheet sheet, CellRange range, boolean header, int kind, DrawObjectList owner) {
		this.sheet = sheet;
		this.range = range;
		this.header = header;
		this.kind = kind;
		this.owner = owner;
	}

	public ClickContext(Sheet sheet, int id, DrawObjectList owner) {
		this.sheet = sheet;
		this.id = id;
		this.owner = owner;
	}

	public Sheet getSheet() {
		return this.sheet;
	}

	public CellRange getRange() {
		return this.range;
	}

	public void setRange(CellRange range) {
		this.range = range;
	}

	public boolean hasHeader() {
		return this.header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public int getKind() {
		return this.kind;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public DrawObjectList getOwner() {
		return this.owner;
	}

	public void setOwner(DrawObjectList owner) {
		this.owner = owner;
	}

	/** Whether the list grows when cells are typed next to it. */
	public boolean autoExpand = true;

	private String name;

	private app.editor.FilterInfo filterInfo;

	private boolean valid = true;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public app.editor.FilterInfo getFilterInfo() {
		return this.filterInfo;
	}

	public void setFilterInfo(app.editor.FilterInfo filterInfo) {
		this.filterInfo = filterInfo;
	}

	private transient app.sheet.validation.CellBand band;

	/**
	 * The filter-button band of the list's auto filter in the current sheet view (made on first
	 * use), or null when the list has no filter or no sheet view is shown.
	 */
	public app.sheet.validation.CellBand getBand() {
		if (this.filterInfo == null) {
			this.band = null;
		} else if (this.band == null && this.sheet != null) {
			Object page = this.sheet.getDocument().getAppSystem().getCurrentPage();
			if (page instanceof app.editor2.SheetView) {
				this.band = new app.sheet.validation.CellBand((app.editor2.SheetView) page, this.filterInfo);
				// its drop-downs ask the filter for their items and hand it the item chosen (as the sheet's)
				this.band.setStyle(new app.filter.FilterController());
			}
		}
		return this.band;
	}

	/**
	 * Turns the list's auto filter off when it has one, else on over the whole range of the list
	 * (its first row holds the filter buttons).
	 */
	public void toggleAutoFilter() {
		this.repaintViews();
		if (this.filterInfo != null) {
			this.filterInfo = null;
		} else if (this.range != null) {
			this.filterInfo = new app.editor.FilterInfo(this.range.getStartRow(), this.range.getStartCol(),
					this.range.getEndRow(), this.range.getEndCol());
			this.emptyCriteria();
		}
	}

	/** Each column of the filter with no criterion gets an empty one, as the sheet's auto filter (FilterController.applyFilterRange). */
	private void emptyCriteria() {
		for (int i = this.filterInfo.getCriteria().length - 1; i >= 0; i--) {
			if (this.filterInfo.getCriterion(i) == null) {
				this.filterInfo.setCriterion(i, new emo.sheet.Cell2());
			}
		}
	}

	/** Redraws the views of the list's book (the list changed its size or filter). */
	private void repaintViews() {
		for (app.editor2.SheetView view : this.sheet == null ? new app.editor2.SheetView[0] : this.sheet.getWorkbook().getViews()) {
			view.repaint();
		}
	}

	public boolean hasHeaderRow() {
		return this.header;
	}

	/** True when the list's last row is its total row, which content changes leave in place. */
	public boolean keepsLastRow;

	public boolean hasTotalRow() {
		return this.keepsLastRow;
	}

	/** The SUBTOTAL codes (hidden rows skipped) of the total row's drop-down entries, in its order; 0: none. */
	private static final int[] TOTAL_FUNCTIONS = {0, 101, 103, 102, 104, 105, 109, 107, 110};

	/**
	 * Sets what the total row shows under column col: entry index of the total row's drop-down
	 * (0 none, 1 average, 2 count, 3 count numbers, 4 max, 5 min, 6 sum, 7 standard deviation,
	 * 8 variance), a SUBTOTAL formula over the column's data rows; entry 0 clears the cell.
	 */
	public void applyFilter(int col, int index) {
		if (this.sheet == null || this.range == null || !this.keepsLastRow || index < 0 || index >= TOTAL_FUNCTIONS.length) {
			return;
		}
		int totalRow = this.range.getEndRow();
		int first = this.range.getStartRow() + (this.header ? 1 : 0);
		int last = totalRow - 1;
		if (TOTAL_FUNCTIONS[index] == 0 || first > last) {
			this.sheet.setCellContent(totalRow, col, null);
			return;
		}
		String column = app.formula.ColumnNames.toColumnName(col);
		this.sheet.setCellContent("=SUBTOTAL(" + TOTAL_FUNCTIONS[index] + "," + column + (first + 1) + ":" + column + (last + 1) + ")",
				totalRow, col, 0, null);
	}

	public boolean isValid() {
		return this.valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** Whether the list may be edited: it is valid and its sheet is not protected. */
	public boolean isEditable() {
		return this.valid && (this.getSheet() == null || !this.getSheet().isProtected());
	}

	/** The formula the list's name refers to instead of its range (set when the list is removed), or null. */
	private String formula;

	/** Makes the list's name refer to the formula text ("=*NAME?" once the list is removed); null: its range again. */
	public void setFormula(app.editor.IWorkbook book, String formula) {
		this.formula = formula;
	}

	/** What the list's name refers to: "=Sheet!$A$1:$C$5" (its whole range, absolute), or the formula set. */
	public String getRefersTo() {
		if (this.formula != null) {
			return this.formula;
		}
		if (this.range == null) {
			return "";
		}
		String prefix = this.sheet == null ? "" : app.formula.ColumnNames.quoteSheetName(this.sheet.getName()) + "!";
		return "=" + prefix + "$" + app.formula.ColumnNames.toColumnName(this.range.getStartCol()) + "$" + (this.range.getStartRow() + 1)
				+ ":$" + app.formula.ColumnNames.toColumnName(this.range.getEndCol()) + "$" + (this.range.getEndRow() + 1);
	}

	/** The whole range of the list. */
	public CellRange getBounds() {
		return this.range;
	}

	public CellRange getRegion() {
		return this.range;
	}

	public CellRange getTargetRange() {
		return this.range;
	}

	/** The first row of the list (its header row when it has one), or null without a range. */
	public CellRange getHeaderRange() {
		if (this.range == null) {
			return null;
		}
		return new CellRange(this.range.getStartRow(), this.range.getStartCol(), this.range.getStartRow(),
				this.range.getEndCol());
	}

	/** The range of the list without its header row. */
	public CellRange getDataRange() {
		if (this.range == null || !this.header) {
			return this.range;
		}
		return new CellRange(this.range.getStartRow() + 1, this.range.getStartCol(), this.range.getEndRow(),
				this.range.getEndCol());
	}

	/** Whether the list holds all of the cells r1..r2 x c1..c2. */
	public boolean contains(int r1, int c1, int r2, int c2) {
		return this.range != null && r1 >= this.range.getStartRow() && r2 <= this.range.getEndRow()
				&& c1 >= this.range.getStartCol() && c2 <= this.range.getEndCol();
	}

	/** Whether the list lies inside the cells r1..r2 x c1..c2. */
	public boolean liesWithin(int r1, int c1, int r2, int c2) {
		return this.range != null && this.range.getStartRow() >= r1 && this.range.getEndRow() <= r2
				&& this.range.getStartCol() >= c1 && this.range.getEndCol() <= c2;
	}

	/** Whether the list shares a cell with r1..r2 x c1..c2. */
	public boolean overlaps(int r1, int c1, int r2, int c2) {
		return this.range != null && this.range.intersects(r1, c1, r2, c2);
	}

	/**
	 * How the cells r1..r2 x c1..c2 of sheet lie to the list: 0 inside the list, 1 holding the whole
	 * list, 2 sharing some of its cells, 3 outside it (no shared cell, or another sheet).
	 */
	public int getRelation(Sheet sheet, int r1, int c1, int r2, int c2) {
		if (this.range == null || (sheet != null && this.sheet != null && sheet != this.sheet)) {
			return 3;
		}
		if (this.contains(r1, c1, r2, c2)) {
			return 0;
		}
		if (this.liesWithin(r1, c1, r2, c2)) {
			return 1;
		}
		return this.overlaps(r1, c1, r2, c2) ? 2 : 3;
	}

	/** Whether the cell is one of the list's data cells (not its header row, not its total row). */
	public boolean isDataCell(int row, int column) {
		CellRange data = this.getDataRange();
		if (data == null || !data.intersects(row, column, row, column)) {
			return false;
		}
		return !(this.keepsLastRow && row == this.range.getEndRow());
	}

	/** Whether an edit of the cells r1..r2 x c1..c2 is allowed: the list is editable and they meet it. */
	public boolean canEditRange(int r1, int c1, int r2, int c2) {
		return this.isEditable() && this.overlaps(r1, c1, r2, c2);
	}

	/** Whether the list can be sorted from the cells r1..r2 x c1..c2: it is editable and holds them. */
	public boolean canSortRange(int r1, int c1, int r2, int c2) {
		return this.isEditable() && this.contains(r1, c1, r2, c2);
	}

	/**
	 * Whether cells typed at rows r1..r2, columns c1..c2 (note the order of the arguments) make
	 * the list grow: it grows automatically, may be edited, and the cells lie right next to it,
	 * outside it.
	 */
	public boolean canExpand(int r1, int r2, int c1, int c2) {
		return this.autoExpand && this.isEditable() && !this.overlaps(r1, c1, r2, c2) && this.touches(r1, c1, r2, c2);
	}

	/** Whether the list shares a cell with r1..r2 x c1..c2 or lies right next to it. */
	public boolean touches(int r1, int c1, int r2, int c2) {
		return this.overlaps(r1 - 1, c1 - 1, r2 + 1, c2 + 1);
	}

	/**
	 * A copy of the list for the sheet: same range, header row, kind, name, options and owning
	 * list; the caller records it and sets its range where it lands.
	 */
	public ClickContext copyFor(Sheet sheet) {
		ClickContext copy = new ClickContext(sheet, this.range == null ? null : (CellRange) this.range.clone(),
				this.header, this.kind, this.owner);
		copy.name = this.name;
		copy.autoExpand = this.autoExpand;
		copy.keepsLastRow = this.keepsLastRow;
		copy.valid = this.valid;
		return copy;
	}

	/**
	 * The cell styles of the part of the list inside r1..r2 x c1..c2, kept to be pasted with a
	 * copy (DrawObjectList reads this layout back): {row offset, column offset (from r1, c1), rows,
	 * columns, then one style index per row: that of the row's first cell in the part}; null when
	 * the list does not meet those cells.
	 */
	public int[] captureAttributes(int r1, int c1, int r2, int c2) {
		if (this.range == null || this.sheet == null || !this.overlaps(r1, c1, r2, c2)) {
			return null;
		}
		int startRow = Math.max(r1, this.range.getStartRow());
		int endRow = Math.min(r2, this.range.getEndRow());
		int startCol = Math.max(c1, this.range.getStartCol());
		int endCol = Math.min(c2, this.range.getEndCol());
		int rows = endRow - startRow + 1;
		int[] info = new int[4 + rows];
		info[0] = startRow - r1;
		info[1] = startCol - c1;
		info[2] = rows;
		info[3] = endCol - startCol + 1;
		for (int row = 0; row < rows; row++) {
			info[4 + row] = this.sheet.getCellAttrId(startRow + row, startCol);
		}
		return info;
	}

	/**
	 * The cell style of a row of the list (the style that applies to the row's first cell of the
	 * list), which a cell pasted into that row takes; null outside the list.
	 */
	public app.solid.image.CellStyle getCellStyle(int row) {
		if (this.range == null || this.sheet == null || row < this.range.getStartRow() || row > this.range.getEndRow()) {
			return null;
		}
		return this.sheet.getWorkbook().getStyleTable().getStyle(this.sheet.getAttrIndex(row, this.range.getStartCol()));
	}

	/**
	 * A copy of the list for a copy (type 14) or cut (15) of the cells r1..r2 x c1..c2 of sheet to
	 * targetSheet, when the list lies wholly in those cells (else null). The copy keeps the
	 * source range; the caller works out where it lands and finishPaste puts it there.
	 */
	public ClickContext copyFor(Sheet sheet, Sheet targetSheet, int type, int r1, int c1, int r2, int c2,
			emo.doors.undo.CompoundEdit edit) {
		if (targetSheet == null || this.range == null || (sheet != null && this.sheet != null && sheet != this.sheet)
				|| !this.liesWithin(r1, c1, r2, c2)) {
			return null;
		}
		return this.copyFor(targetSheet);
	}

	/**
	 * Puts a copy made by copyFor at the cells r1..r2 x c1..c2 of targetSheet and adds it to the
	 * owning list, recording the addition in edit.
	 */
	public void finishPaste(int type, Sheet targetSheet, int r1, int c1, int r2, int c2, emo.doors.undo.CompoundEdit edit) {
		this.sheet = targetSheet;
		this.range = new CellRange(r1, c1, r2, c2);
		this.valid = true;
		if (this.owner != null) {
			if (edit != null) {
				edit.addEdit(new ListObjectCommand(this.owner, this, true));
			}
			this.owner.addObject(this, false);
		}
	}

	/**
	 * Grows the list to hold the cells r1..r2 x c1..c2 as well (a change next to it, with the list
	 * growing automatically), recording the old range in edit.
	 */
	public void resizeTo(int r1, int c1, int r2, int c2, emo.doors.undo.CompoundEdit edit) {
		if (this.range == null) {
			return;
		}
		this.changeRange(new CellRange(Math.min(r1, this.range.getStartRow()), Math.min(c1, this.range.getStartCol()),
				Math.max(r2, this.range.getEndRow()), Math.max(c2, this.range.getEndCol())), edit);
	}

	/**
	 * Gives the list the range of columns c1..c2, rows r1..r2 (note the order: the list resize
	 * dialog's); false where the list may not be edited or the range is empty, else true.
	 */
	public boolean resizeTo(int c1, int r1, int c2, int r2) {
		if (!this.isEditable() || this.range == null || r2 < r1 || c2 < c1) {
			return false;
		}
		this.changeRange(new CellRange(r1, c1, r2, c2), null);
		this.band = null;
		if (this.filterInfo != null) {
			// the auto filter covers the new range: its columns keep their criteria, a new one starts empty
			this.filterInfo.setFirstRow(r1);
			this.filterInfo.setLastRow(r2);
			this.filterInfo.setLastCol(c2);
			this.filterInfo.setFilterTypes(java.util.Arrays.copyOf(this.filterInfo.getFilterTypes(), c2 - c1 + 1));
			this.filterInfo.setCells(java.util.Arrays.copyOf(this.filterInfo.getCriteria(), c2 - c1 + 1));
			this.emptyCriteria();
		}
		if (this.sheet != null) {
			this.sheet.markDirty(65536L);
			this.repaintViews();
		}
		return true;
	}

	/**
	 * Grows the list over the cells typed right next to it (rows r1..r2, columns c1..c2; see
	 * canExpand); the old range goes into edit when record is set.
	 */
	public void expand(int r1, int r2, int c1, int c2, emo.doors.undo.CompoundEdit edit, boolean record) {
		this.resizeTo(r1, c1, r2, c2, record ? edit : null);
	}

	/** Sets the range of the list, recording the change in edit (when given). */
	private void changeRange(CellRange newRange, emo.doors.undo.CompoundEdit edit) {
		CellRange old = this.range;
		this.range = newRange;
		if (edit != null) {
			edit.addEdit(new RangeChange(this, old, newRange));
		}
	}

	/** The undo step of a change of the list's range. */
	private static class RangeChange extends emo.doors.undo.CellCommand {
		private final ClickContext list;

		private final CellRange before;

		private final CellRange after;

		RangeChange(ClickContext list, CellRange before, CellRange after) {
			this.list = list;
			this.before = before;
			this.after = after;
		}

		public boolean undo() {
			if (!super.undo()) {
				return false;
			}
			this.list.range = this.before;
			return true;
		}

		public boolean redo() {
			if (!super.redo()) {
				return false;
			}
			this.list.range = this.after;
			return true;
		}
	}

	/**
	 * The cells r1..r2 x c1..c2 of sheet changed (typed, cleared or pasted over): where they meet
	 * the list, its filter-button band is made again from the cells on next use (getBand). The list
	 * keeps no copy of its cells, so nothing goes into edit.
	 */
	public void updateContent(Sheet sheet, int r1, int c1, int r2, int c2, emo.doors.undo.CompoundEdit edit, boolean internal) {
		if (this.getRelation(sheet, r1, c1, r2, c2) < 3) {
			this.band = null;
		}
	}

	/**
	 * The cells r1..r2 x c1..c2 moved to targetSheet (same place): a list they hold wholly
	 * (relation 1) goes with them; a list they hold only in part stays where it is.
	 */
	public void moveToSheet(Sheet targetSheet, int r1, int c1, int r2, int c2, int relation) {
		if (relation != 1 || targetSheet == null || targetSheet == this.sheet) {
			return;
		}
		DrawObjectList list = this.owner;
		app.editor.FilterInfo filter = this.filterInfo;
		if (list != null) {
			// removeObject releases the list (and breaks its name); it is put back as ListObjectCommand does
			list.removeObject(this);
		}
		this.sheet = targetSheet;
		this.band = null;
		this.valid = true;
		this.filterInfo = filter;
		this.formula = null;
		if (list != null) {
			this.owner = list;
			list.addObject(this, false);
		}
	}

	/**
	 * The cells of the list's first row in columns c1..c2 were removed (kind 1) or changed (kind 3;
	 * DrawObjectList calls it so for changes that start on that row). Removed: a list with a header
	 * row has none any more (recorded in edit). Either way its filter-button band is made again from
	 * the cells on next use.
	 */
	public void adjust(emo.doors.undo.CompoundEdit edit, int c1, int c2, int kind) {
		if (this.range == null || c2 < this.range.getStartCol() || c1 > this.range.getEndCol()) {
			return;
		}
		if (kind == 1 && this.header) {
			this.header = false;
			if (edit != null) {
				edit.addEdit(new HeaderChange(this));
			}
		}
		this.band = null;
	}

	/**
	 * Cells of the column startColumn that meet the list were moved to tr1..tr2 x tc1..tc2 (edit
	 * type 24, auto-expand on): the cells of both places changed, so the list's filter-button band
	 * is made again from the cells on next use (as updateContent). The list keeps no copy of its
	 * cells and its per-column filter settings stay with their column positions, so nothing goes
	 * into edit.
	 */
	public void moveColumns(int startColumn, int tr1, int tc1, int tr2, int tc2, emo.doors.undo.CompoundEdit edit) {
		if (this.range == null) {
			return;
		}
		int width = Math.max(0, tc2 - tc1);
		this.updateContent(this.sheet, this.range.getStartRow(), startColumn, this.range.getEndRow(), startColumn + width, edit, true);
		this.updateContent(this.sheet, tr1, tc1, tr2, tc2, edit, true);
	}

	/** The undo step of a list losing its header row (adjust). */
	private static class HeaderChange extends emo.doors.undo.CellCommand {
		private final ClickContext list;

		HeaderChange(ClickContext list) {
			this.list = list;
		}

		public boolean undo() {
			if (!super.undo()) {
				return false;
			}
			this.list.header = true;
			this.list.band = null;
			return true;
		}

		public boolean redo() {
			if (!super.redo()) {
				return false;
			}
			this.list.header = false;
			this.list.band = null;
			return true;
		}
	}

	/**
	 * Cells copied from this list's old place were pasted at r1..r2 x c1..c2 of targetSheet (the
	 * list was moved there with them): the list takes the pasted cells (updateContent) and answers
	 * whether it lies in the pasted area, so that the copies made of the source lists are not added
	 * once more (DrawObjectList then skips their finishPaste).
	 */
	public boolean pasteInto(java.util.Vector copies, Sheet targetSheet, int r1, int c1, int r2, int c2,
			emo.doors.undo.CompoundEdit edit, boolean internal) {
		this.updateContent(targetSheet, r1, c1, r2, c2, edit, internal);
		return this.sheet == targetSheet && this.liesWithin(r1, c1, r2, c2);
	}

	/** Forgets the sheet and range (the list was removed). */
	public void release() {
		this.valid = false;
		this.filterInfo = null;
		this.owner = null;
	}

	/** The reference text of the list's range without the leading "=" (see getRefersTo). */
	public String getText() {
		String refersTo = this.getRefersTo();
		return refersTo.startsWith("=") ? refersTo.substring(1) : refersTo;
	}

	// ---- the list object commands of the data menu (display mode, sort order, filter)

	private int mode;
	private int order;
	private boolean filtered;

	/** The display mode of the list (0 normal, 1 with header, 2 with totals, 4 both). */
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The sort order applied to the list (0 none, 1 ascending, 2 descending, 3 custom). */
	public int getOrder() {
		return order;
	}

	public void applyOrder(int order) {
		this.order = order;
	}

	public void changeOrder(int order) {
		applyOrder(order);
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	/** Shows all rows of the list again (its filter is taken off). */
	public void resetFilter() {
		filtered = false;
		if (this.filterInfo != null && this.sheet != null) {
			new app.filter.FilterController().showRows(this.sheet, this.filterInfo, this);
			this.toggleAutoFilter();
		}
	}

    // ---- For the PivotMenuActions toolbar items 698..702: the outline settings of the clicked object.
    private boolean keptExpanded = true;
    private int keptOutlineRefreshes;

    /** The settings value shown in the toolbar item (the expanded flag and the kind of settings). */
    public Object buildSettings(boolean expanded) {
        return Boolean.valueOf(expanded);
    }

    public Object buildFormatSettings(boolean expanded) {
        return Boolean.valueOf(expanded);
    }

    public void refreshOutline() {
        keptOutlineRefreshes++;
    }

    /** A name is valid when it is not empty and has no spaces or brackets. */
    public boolean isNameValid(String name) {
        return name != null && !name.trim().isEmpty() && name.matches("[^\\s\\[\\]]+");
    }

    public void setExpanded(boolean expanded) {
        keptExpanded = expanded;
    }

    public boolean isExpanded() {
        return keptExpanded;
    }

	// Rows of the list removed or added by the data form (app.stats.focus.AutoEntryDialog)

	/**
	 * Removes the rows r1..r2 (columns c1..c2) of the list: the cells below in the list move up
	 * and the list ends one row sooner per row. kind 5: rows of records. Gives the undo step.
	 */
	public emo.doors.undo.CellCommand invalidateRange(int kind, int r1, int c1, int r2, int c2, Object undo) {
		java.util.Vector ranges = new java.util.Vector();
		ranges.add(new CellRange(r1, c1, r2, c2));
		emo.doors.undo.CellCommand step = sheet == null ? null : sheet.shiftRangesCommand(ranges, true, true, false);
		if (range != null) {
			range.setEndRow(range.getEndRow() - (r2 - r1 + 1));
		}
		return step;
	}

	/**
	 * Adds the rows r1..r2 (columns c1..c2) to the list: the cells there move down and the list
	 * ends one row later per row. Gives the undo step.
	 */
	public emo.doors.undo.CellCommand commitRange(int r1, int r2, int c1, int c2, Object undo, boolean select) {
		java.util.Vector ranges = new java.util.Vector();
		ranges.add(new CellRange(r1, c1, r2, c2));
		emo.doors.undo.CellCommand step = sheet == null ? null : sheet.shiftRangesCommand(ranges, true, true, true);
		if (range != null) {
			range.setEndRow(range.getEndRow() + (r2 - r1 + 1));
		}
		return step;
	}
}
