package app.library;

import app.ui.TreeNodeBase;

/**
 * Flag bits: 1 deletable, 2 insertable, 4 folder, 8 has content, 0x10 reloadable, 0x20 locked.
 * Example: 18 = 0x12 means insertable and reloadable; 33 = 0x21 means deletable and locked.
 */
public class LibraryNode
	extends TreeNodeBase {
	public String text = null; //显示名称

	public int type = -1;
	public int flags = 0;

	public LibraryNode() {
		super(null);
	}

	public LibraryNode(Object userObject, String text, int type, int flags) {
		super(userObject);
		this.text = text;
		this.type = type;
		this.flags = flags;
	}

	@Override
	public String toString() {
		if (text != null) {
			return text;
		}
		return super.toString();
	}

	private int level;

	public int getNodeLevel() {
		return level;
	}

	public boolean isLocked() {
		if ( (flags & 0x20) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isDeletable() {
		if ( (flags & 1) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isInsertable() {
		if ( (flags & 2) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isFolder() {
		if ( (flags & 4) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean hasContent() {
		if ( (flags & 8) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	public boolean isReloadable() { //刷新
		if ( (flags & 0x10) != 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/** 1 for a type node of the editable library (it takes data entries); 0 otherwise. */
	private int category;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/** Whether data entries can be added under the node: it is a type node (category 1). */
	public boolean acceptsData() {
		return category == 1;
	}
}
