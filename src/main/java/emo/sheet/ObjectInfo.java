/*
 * Holds an index, a name, a description, a size and an array of Sheet objects behind accessors.
 * The name and description setters are package-private, so only classes in emo.sheet can change
 * them. setItems stores the given array reference without copying it.
 */
package emo.sheet;

import emo.ss1.Sheet;

public class ObjectInfo {
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_4 = 4;

	private int index;
	private String name;
	private String description;
	private int size;
	private Sheet[] items;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public int getSize() {
		return size;
	}

	public void setItems(Sheet[] items) {
		this.items = items;
	}

	public Sheet[] getItems() {
		return items;
	}

}
