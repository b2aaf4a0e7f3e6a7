/*
 * Declares an attribute holder with indexed int values, a cell value and a short array of other
 * attributes. Its setters return an ExtendedAttribute, so callers should use the returned object,
 * which may differ from the receiver. getAttributes and setAttributes forward to the others array
 * accessors.
 */
package app.editor;

import emo.doors.AttributeHolder;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;

public interface ExtendedAttribute extends AttributeHolder {

	public String toString();
	
    public int getAttrIndex();

	ExtendedAttribute setExtAttrValue(int nIndex, int nValue);

	int    getExtAttrValue(int nIndex);

	ExtendedAttribute delExtAttrValue(int nIndex);
	
	ExtendedAttribute setAttrIndex(int index);
	
	ExtendedAttribute setCellValue(Object cellValue);
	
	ExtendedAttribute setCell(Object cell, int index);
	
	public Object getCellValue();
	
	public short[] getOthersArray();
	
	public boolean equals(Object o);
	
	boolean isBlank();
	
	ExtendedAttribute cloneAttribute();
	
	ExtendedAttribute cloneOthers(ChangeLog sourceLog, ChangeLog targetLog, boolean copy);
	
	boolean isEmpty();

	DoorsObject clone(ChangeLog fromBook, int fromSheet, ChangeLog toBook, int toSheet, int model, boolean optimize);

	int getType();

	void setOthersArray(short[] data);

	/** The attributes of an extended attribute are its others array. */
	default short[] getAttributes() {
		return getOthersArray();
	}

	/**
	 * Counterpart of getAttributes; it passes the array straight to setOthersArray.
	 */
	default void setAttributes(short[] attributes) {
		setOthersArray(attributes);
	}
}
