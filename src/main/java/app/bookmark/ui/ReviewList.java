/*
 * Wraps SearchableList for a BookmarkDialog owner, so that double clicks are dropped while the
 * owner's wrapper is its alternate button.
 */
package app.bookmark.ui;

import app.ui.SearchableList;

import java.awt.event.MouseEvent;

import javax.swing.ListModel;

class ReviewList extends SearchableList {
	final BookmarkDialog owner;

	public ReviewList(BookmarkDialog owner, ListModel model,
			int width,
			int height, boolean doubler) {
		super(model, width, height, doubler);
		this.owner = owner;
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		// Double clicks are dropped while the owner's wrapper is its alternate button
		if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2) {
			if (owner.getWrapper() == owner.altButton) {
				return;
			}
		}

		// Every other mouse event, single clicks included, gets the superclass handling.
		super.processMouseEvent(e);

	}
}
