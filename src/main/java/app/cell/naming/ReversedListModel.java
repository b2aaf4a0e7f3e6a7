/*
 * Presents the owner's first entry list in reverse order as a Swing list model, reading size and
 * elements from the owner on each call.
 */
package app.cell.naming;

import javax.swing.AbstractListModel;

class ReversedListModel extends AbstractListModel {

	private NameDialog owner;

	public ReversedListModel(NameDialog owner) {
		this.owner = owner;
	}

	public int getSize() {
		return owner.entries[0].size();
	}

	public Object getElementAt(int i) {
		int j = getSize() - i - 1;
		if (j < 0 || j >= getSize()) {
			return null;
		}
		return owner.entries[0].elementAt(j);
	}
}
