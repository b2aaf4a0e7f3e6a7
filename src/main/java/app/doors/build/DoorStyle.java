package app.doors.build;

import emo.doors.ChangeLog;

/**
 * The document object of a styled equation box (DoorObject of type 1): its style kind, its
 * attribute record and its drawing items.
 */
public class DoorStyle extends DoorObject {

	private int styleType;
	private ScalableObject[] items = new ScalableObject[0];

	public DoorStyle(ChangeLog log) {
		super(log, 1);
	}

	public void setType(int type) {
		this.styleType = type;
	}

	public int getType() {
		return styleType;
	}

	/** The attribute record of the box (as setAttr). */
	public void setAttrIndex(int index) {
		setAttr(index);
	}

	public int getAttrIndex() {
		return getAttr();
	}

	public void setItems(ScalableObject[] items) {
		this.items = items == null ? new ScalableObject[0] : items;
	}

	public ScalableObject[] getItems() {
		return items;
	}
}
