/*
 * Represents one item of a filter column: its index among the field's items (-1 for the empty
 * item), a checked flag and an excluded flag. These are stored as a four-slot Sheet record that
 * holds its own address in slot 0. The loading constructor reads the same slots that saveTo
 * writes, and releaseStored removes the record. The CommandReceiver methods do nothing and answer
 * false or null.
 */
package app.sheet.model;

import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.system.AppSystem;
import app.system.CommandTarget;

public class FilterItem implements CommandReceiver {

	/**
	 * Record address; 0 means unsaved, so saveTo adds a record.
	 */
	int storeId;
	int index;
	boolean checked;
	boolean excluded;

	FilterItem(int index){
		this.index = index;
	}

	/**
	 * A stored index of -1 is replaced by addressB and written back to slot 1; null slots leave
	 * the defaults.
	 */
	FilterItem(int addressA, Sheet spreadsheet, boolean hasStorage, int addressB) {
		if(hasStorage) {
			storeId = addressA;
		}
		Object[] elements = spreadsheet.getRecord(addressA);
		if(elements[1] != null) {
			index = (Integer) elements[1];
			if(this.index == -1) {
				spreadsheet.setIntField(addressA, 1, addressB);
				index = addressB;
			}
		}
		if(elements[2] != null) {
			checked = (Boolean) elements[2];
		}
		if(elements[3] != null) {
			excluded = (Boolean) elements[3];
		}
	}

	/** The item's key: its index among the items of the source field. */
	public int getKey() {
		return index;
	}

	public boolean isChecked() {
		return checked;
	}

	public void  setChecked(boolean v) {
		checked = v;
	}

	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean e) {
		excluded = e;
	}

	public int getCount(){
		return index;
	}

	void setIndex(int arg){
		index = arg;
	}

	/**
	 * hasStorage true forces a new record, and slot 0 receives the address after addRecord.
	 */
	public int saveTo(Sheet spreadsheet, boolean hasStorage) {
		if(hasStorage) {
			storeId = 0;
		}
		if(storeId != 0) {
			spreadsheet.setIntField(storeId, 1, index);
			spreadsheet.setBooleanField(storeId, 2, checked);
			spreadsheet.setBooleanField(storeId, 3, excluded);
		} else {
			Object[] objArray = new Object[]{ 0, index, checked, excluded };
			storeId = spreadsheet.addRecord(objArray);
			spreadsheet.setIntField(storeId, 0, storeId);
		}
		return storeId;
	}

	/**
	 * storeId is not copied, so the copy is saved as a new record.
	 */
	public FilterItem copy(){
		FilterItem columnFilterItem = new FilterItem(index);
		columnFilterItem.checked = checked;
		columnFilterItem.excluded = excluded;
		return columnFilterItem;
	}

	void releaseStored(Sheet cv) {
		if(storeId > 0) {
			cv.removeRecord(storeId);
			storeId = 0;
		}
	}

	public boolean toggleFlag(boolean b) {
		return false;
	}

	public StateQuery[][] getTable() {
		return null;
	}

	public void run(CommandTarget ctx) {
	}

	public void execute(AppSystem context) {
	}

	public void dispatch(int type) {
	}

	public Object queryValue(int type, Object param) {
		return null;
	}

	public Object invoke(int type, Object param) {
		return queryValue(type, param);
	}
}
