package emo.sheet;

import app.paste.CellRange;
import emo.ss1.Sheet;

/**
 * What a change of cells tells the listeners of a book (names, drawn objects): the sheets and
 * ranges it changes, where they go for a move, its kind, a value and whether the program made
 * it (internal). The book reuses one object per dispatch and releases it afterwards.
 */
public class CallParams {

	private Sheet[] sheets;

	private CellRange[] ranges;

	private Sheet[] targetSheets;

	private CellRange[] targetRanges;

	private int kind;

	private int index;

	private Object value;

	private boolean internal;

	public Sheet[] getSheets() {
		return this.sheets;
	}

	public void setSheets(Sheet[] sheets) {
		this.sheets = sheets;
	}

	/** The sheets for a dispatch to a single listener index (setIndex). */
	public void setItems(Sheet[] sheets) {
		this.sheets = sheets;
	}

	public CellRange[] getRanges() {
		return this.ranges;
	}

	public void setRanges(CellRange[] ranges) {
		this.ranges = ranges;
	}

	public Sheet[] getTargetSheets() {
		return this.targetSheets;
	}

	public void setTargetSheets(Sheet[] sheets) {
		this.targetSheets = sheets;
	}

	public CellRange[] getTargetRanges() {
		return this.targetRanges;
	}

	public void setTargetRanges(CellRange[] ranges) {
		this.targetRanges = ranges;
	}

	/** The kind of change (insert, delete, move, value...). */
	public int getType() {
		return this.kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Whether the program itself made the change (not the user). */
	public boolean isInternal() {
		return this.internal;
	}

	public void setFlag(boolean internal) {
		this.internal = internal;
	}

	/** Drops the sheets, ranges and value so the object keeps nothing alive. */
	public void release() {
		this.sheets = null;
		this.ranges = null;
		this.targetSheets = null;
		this.targetRanges = null;
		this.value = null;
	}
}
