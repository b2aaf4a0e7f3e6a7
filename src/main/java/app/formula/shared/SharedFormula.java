package app.formula.shared;

import app.editor.FormulaValue;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * A formula kept once and shared by the cells of a range (a filled or array formula). Cells hold
 * this object; each cell computes it relative to its own position.
 * It is a CellText (the callers of SheetUtil.getCellText(CellText) pass it as one).
 */
public class SharedFormula extends app.core.layout.style.CellText implements Cloneable {

	/** The sheet the formula is on. */
	public Sheet sheet;
	/** The areas the formula refers to, as last computed (AreaRef entries). */
	public Vector ranges = new Vector();
	/** The formula, relative to the anchor cell. */
	protected FormulaValue formula;
	/** The anchor cell the formula is written for. */
	protected int row;
	protected int column;

	public SharedFormula() {
	}

	public SharedFormula(Sheet sheet, FormulaValue formula, int row, int column) {
		this.sheet = sheet;
		this.formula = formula;
		this.row = row;
		this.column = column;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public FormulaValue getFormula() {
		return formula;
	}

	public void setFormula(FormulaValue formula) {
		this.formula = formula;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public Vector getRanges() {
		return ranges;
	}

	/** The index the object is kept under in its log's table of shared objects (23); -1 none. */
	protected int sharedIndex = -1;
	/** The kind of source; 10000: the cell's own text, kept and saved with the cell, not shared. */
	protected int sourceType;

	public int getSharedIndex() {
		return sharedIndex;
	}

	public void setSharedIndex(int sharedIndex) {
		this.sharedIndex = sharedIndex;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/** True when the cells sharing the formula were moved away from the anchor; see RegionFormula. */
	public boolean isMoved() {
		return false;
	}

	/** The formula as text. */
	public String getText() {
		return this.formula == null ? null : this.formula.toString();
	}

	public String getFormulaText() {
		return this.getText();
	}

	/** The anchor row (the first row of the shared range). */
	public int getFirstRow() {
		return this.row;
	}

	public int getStartRow() {
		return this.row;
	}

	public int getFirstCol() {
		return this.column;
	}

	/** A copy for another sheet (the positions stay; the sheet ids are those of the caller). */
	public Object clone(int fromSheet, int fromIndex, int toSheet, int toIndex, int mode) {
		return this.clone();
	}

	/** A copy for the sheet of another change log (as clone with the logs' ids). */
	public Object clone(emo.doors.ChangeLog from, int fromIndex, emo.doors.ChangeLog to, int toIndex, int mode) {
		return this.clone(from != null ? from.getId() : -1, fromIndex, to != null ? to.getId() : -1, toIndex, mode);
	}

	// ---- As the rich text of a cell (see TextExtractor.createGroup): paragraph rows firstRow..lastRow
	// of a log; in each row entry 0 is the row start (TextRoot), entries 1.. the runs (TextRun).
	protected emo.doors.ChangeLog content;
	protected int firstTextRow;
	protected int lastTextRow = -1;

	public SharedFormula(emo.doors.ChangeLog content, int firstRow, int lastRow) {
		this.content = content;
		this.firstTextRow = firstRow;
		this.lastTextRow = lastRow;
	}

	/** The log holding the paragraph rows (null for a shared formula). */
	public emo.doors.ChangeLog getChangeLog() {
		return this.content;
	}

	@Override
	public int getContentType(Object document) {
		return this.content != null ? 2 : 0;
	}

	public long getFirstRow(Object document) {
		return this.firstTextRow;
	}

	public long getLastRow(Object document) {
		return this.lastTextRow;
	}

	public void setLastRow(int row) {
		this.lastTextRow = row;
	}

	/** The attribute set of the group and its kind (TableHelper: 10000, a text of a cell). */
	protected int groupAttr;
	protected short groupKind;

	public SharedFormula(emo.doors.ChangeLog content, int firstRow, int lastRow, int attr, short kind) {
		this(content, firstRow, lastRow);
		this.groupAttr = attr;
		this.groupKind = kind;
	}

	/** Puts the group over the paragraph rows firstRow..lastRow of its log. */
	public void setRows(int firstRow, int lastRow) {
		this.firstTextRow = firstRow;
		this.lastTextRow = lastRow;
	}

	/** The last paragraph row of the group. */
	public int getEndRow() {
		return this.lastTextRow;
	}

	/** The first paragraph row of the group. */
	public int getRowStart(Object document) {
		return this.firstTextRow;
	}

	/** The row after the last paragraph row of the group. */
	public int getRowEnd(Object document) {
		return this.lastTextRow + 1;
	}

	/** The start element (TextRoot) of the paragraph row. */
	public app.core.layout.style.CellText getRow(Object document, long row) {
		return this.content == null ? null : (app.core.layout.style.CellText) this.content.getEntryValue((int) row, 0);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** True when the text carries formatting of its own (an attribute set of the whole group). */
	public boolean hasFormatting() {
		return getStyle() != null;
	}

	// Stand-in members: the group as app.dragdrop.LayoutCacheManager reads it
	/** A group anchored to no text position (floating): none here. */
	public boolean isFloating() {
		return false;
	}

	/** The text position of the group in the document (its first row). */
	public long getRange(app.base.text.model.CalcContext context) {
		return getStartRow((Object) context);
	}

	public int getStartRow(Object context) {
		return this.content != null ? this.firstTextRow : getStartRow();
	}

	public int getEndRow(Object context) {
		return getEndRow();
	}

	public FormulaTable getTable(app.base.text.model.CalcContext context) {
		return new FormulaTable(this);
	}
	// (end of the stand-in members)
}
