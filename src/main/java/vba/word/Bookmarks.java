package vba.word;

import java.util.Vector;

import vba.office.OfficeBaseImpl;

/**
 * 书签集合对象. The bookmarks of one document (the parent, a Document). STAND-IN: the text model's
 * bookmark table is not in the tree, so the collection keeps the bookmarks itself (name, start,
 * end), in the order they were added; the document's text is not marked.
 */
public class Bookmarks extends OfficeBaseImpl {

	/** The bookmarks, in the order they were added. */
	private final Vector<Bookmark> bookmarksVec = new Vector<Bookmark>();

	private int defaultSorting;

	private boolean showHidden;

	public Bookmarks(Object application, Object parent) {
		super(application, parent);
	}

	/** Adds a bookmark over the range; an existing bookmark of that name is replaced. */
	public Bookmark add(String name, Range range) {
		remove(name);
		Bookmark bookmark = new Bookmark(getApplication(), getParent(), this, name, range.getStart(), range.getEnd());
		bookmarksVec.add(bookmark);
		return bookmark;
	}

	/** Removes the bookmark of that name; an unknown name does nothing. */
	public void remove(String name) {
		Bookmark bookmark = find(name);
		if (bookmark != null) {
			bookmarksVec.remove(bookmark);
		}
	}

	private Bookmark find(String name) {
		if (name == null) {
			return null;
		}
		for (Bookmark bookmark : bookmarksVec) {
			if (name.equals(bookmark.getName())) {
				return bookmark;
			}
		}
		return null;
	}

	public int getCount() {
		return bookmarksVec.size();
	}

	public int getDefaultSorting() {
		return defaultSorting;
	}

	public void setDefaultSorting(int a) {
		defaultSorting = a;
	}

	/** True when a bookmark with this name exists. */
	public boolean exists(String a) {
		return find(a) != null;
	}

	/**
	 * An Integer is a 1-based position that is clamped into range: 0 or less gives the first
	 * bookmark, and a value above the count gives the last. A String is looked up by name. Any
	 * other type, or an empty collection, gives null.
	 */
	public Bookmark item(Object a) {
		if (a == null) {
			return null;
		}
		if (a instanceof Integer) {
			if (bookmarksVec.isEmpty()) {
				return null;
			}
			int index = ((Integer) a).intValue();
			if (index < 1) {
				index = 1;
			} else if (index > bookmarksVec.size()) {
				index = bookmarksVec.size();
			}
			return bookmarksVec.get(index - 1);
		} else if (a instanceof String) {
			return find((String) a);
		}
		return null;
	}

	public Bookmark[] getAllBookmarks() {
		return bookmarksVec.toArray(new Bookmark[0]);
	}

	public void setShowHidden(boolean a) {
		showHidden = a;
	}

	public boolean isShowHidden() {
		return showHidden;
	}
}
