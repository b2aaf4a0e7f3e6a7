/*
 * Models a group of shape elements: the constructor sets the inherited isGroup flag, addItem
 * collects children, and toString prints each child, numbered, before the group's own text.
 */
package app.shape.group;

import java.util.ArrayList;

public class ShapeGroup extends ShapeElement {
	private ArrayList items;

	public ShapeGroup() {
		super();
		isGroup = true;
	}

	/**
	 * Null until the first addItem call.
	 */
	public ArrayList getItems() {
		return items;
	}

	public void addItem(ShapeElement item, boolean delay) {
		if (items == null) {
			items = new ArrayList();
		}
		items.add(item);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		int size = items == null ? 0 : items.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				sb.append(";=======" + i + "========" + (ShapeElement) items.get(i));
			}
		}
		sb.append(";***Group" + super.toString());
		return sb.toString();
	}
}
