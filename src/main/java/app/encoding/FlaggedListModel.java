package app.encoding;

import javax.swing.AbstractListModel;

/**
 * A fixed list of items with one mark per item. Marks can only be set, never cleared.
 */
public class FlaggedListModel extends AbstractListModel {

	private static final long serialVersionUID = 7381052602063808907L;
	private Object[] items;
	private byte[] flags;

	/**
	 * The array is kept by reference, and the flags array is sized once here. Items must not be
	 * added or removed afterwards.
	 */
	public FlaggedListModel(Object[] items) {
		this.items = items;
		flags = new byte[items.length];
	}

	//--AbstractListModel Overrides--------------------

	public int getSize() {
		return items.length;
	}

	public Object getElementAt(int index) {
		return items[index];
	}

	//--Public Methods---------------------------------

	/**
	*	Mark the item at the designated index.
	*	No action takes place if the index is beyond the current list.
	*/
	public void mark(int index) {
		if (index >= 0 && index < items.length) {
			flags[index] = 1;
		}
	}

	/**
	*	Determine whether the item at the indicated index has been marked.
	*	@return false if the index is beyond the current list.
	*/
	public boolean isMarked(int index) {
		if (index >= 0 && index < items.length) {
			if (flags[index] == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
