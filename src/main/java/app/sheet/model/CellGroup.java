/*
 * Keeps a filter item's group number alongside its index, checked and excluded flags, and persists
 * them as a five-field sheet record whose slot 0 holds the record's own id. The four-argument
 * constructor reads the record back, saveTo writes it and releaseStored drops it, while copy
 * carries over only the flags and group number.
 */
package app.sheet.model;

import app.editor.EditorContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.ColumnNames;
import app.formula.eval.BorderPainter;

/**
 * 单元格组
 */
public class CellGroup extends FilterItem {

	private int groupIndex = -1;

	CellGroup(int index) {
		super(index);
	}

	CellGroup(int filterIndex, Sheet sheet, boolean b, int index) {
		super(filterIndex, sheet, b, index);
		Object[] range = sheet.getRecord(filterIndex);

		// Field 4 may be null in the record, in which case the group number stays -1.
		if(range[4] != null) {
			groupIndex = (Integer)range[4];
		}
	}

	@Override
	public int saveTo(Sheet sheet, boolean copy) {
		if(copy) {
			// Clearing the id sends a copy through the insert branch, so it gets a record of its
			// own instead of overwriting the source's.
			storeId = 0;
		}
		if(storeId != 0) {
			sheet.setRecordField(storeId, 1, index);
			sheet.setRecordField(storeId, 2, checked);
			sheet.setRecordField(storeId, 3, excluded);
			sheet.setRecordField(storeId, 4, groupIndex);
		}
		else {
			Object[] arr = new Object[5];
			arr[0] = storeId;
			arr[1] = index;
			arr[2] = checked;
			arr[3] = excluded;
			arr[4] = groupIndex;
			storeId = sheet.addRecord(arr);

			// The id is known only after addRecord returns, so slot 0 is filled in afterwards.
			sheet.setRecordField(storeId, 0, storeId);
		}
		return storeId;
	}

	@Override
	public CellGroup copy() {
		CellGroup cg = new CellGroup(index);

		cg.checked = checked;
		cg.excluded = excluded;
		cg.groupIndex = groupIndex;

		return cg;
	}

	@Override
	public void releaseStored(Sheet sheet) {
		if(storeId > 0) {
			sheet.removeRecord(storeId);
			storeId = 0;
		}
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	void setGroupIndex(int index) {
		groupIndex = index;
	}
	
	public String describe(FormulaValue ref, EditorContext edit, int type) {
		return ColumnNames.format(ref, (BorderPainter)edit);
	}
	
	@Override
	public boolean equals(Object o) {
		
		// Two groups match when both their count and group number agree; index and flags are not
		// compared.
		if(!(o instanceof CellGroup)) {
			return false;
		}
		CellGroup that = (CellGroup)o;
		
		if(getCount() != that.getCount()) {
			return false;
		}
		if(groupIndex != that.getGroupIndex()) {
			return false;
		}
		
		return true;
	}
}
