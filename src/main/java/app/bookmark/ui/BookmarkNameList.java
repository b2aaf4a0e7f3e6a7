package app.bookmark.ui;

import app.ui.SearchableList;

import javax.swing.ListModel;

/**
 * The list of bookmark names in BookmarkDialog: a SearchableList that knows the dialog showing it.
 */
public class BookmarkNameList extends SearchableList {

	private final Object owner;

	public BookmarkNameList(Object owner, ListModel model, int width, int height, boolean flat) {
		super(model, width, height, flat);
		this.owner = owner;
	}

	/** The dialog that shows the list. */
	public Object getOwner() {
		return owner;
	}
}
