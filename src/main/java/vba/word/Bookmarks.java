package vba.word;

import app.dragdrop.DropValidator;
import base.util.platform.PlatformInfo;
import app.ui.ColumnInfo;
import base.doc.model.ShapeQueryHandler;

import java.util.Vector;

import vba.office.OfficeBaseImpl;

/**
 * 书签集合对象
 */
public class Bookmarks extends OfficeBaseImpl {

	private ShapeQueryHandler mBookmarks;
	
	/**
	 * 已创建的书签对象缓存
	 */
	private Vector bookmarksVec;

	/**
	 * The cache starts empty and is filled only by getBookmark.
	 */
	public Bookmarks(Object application, Object parent, ShapeQueryHandler bookmarks) {
		super(application, parent);
		mBookmarks = bookmarks;
		bookmarksVec = new Vector();
	}

	/**
	 * The returned wrapper is not put in the cache, so getAllBookmarks later returns a different
	 * object for the same bookmark.
	 */
	public Bookmark add(String name, Range range) {
		ColumnInfo runsBookmark = mBookmarks.add(range
				.getStart(), range.getEnd(), name, 0);
		Bookmark bookmark = new Bookmark(getApplication(), getParent(), this, runsBookmark);
		return bookmark;
	}
	
	/**
	 * An unknown name does nothing. The wrapper is looked up while the model entry still exists,
	 * then the entry is removed from both the model and the cache, and the view is repainted.
	 */
	public void remove(String name) {
		ColumnInfo bookmark = mBookmarks.find(name);
		if (bookmark == null) {
			return;
		}
		Bookmark wordBookmark = getBookmark(bookmark);
		mBookmarks.remove(name);
		bookmarksVec.remove(wordBookmark);
		Document doc = (Document)getParent();
		doc.getMDocument().getView().repaint();
	}
	
	private void isProtected(int startPos, int endPos) {
		Document doc = (Document)getParent();
		DropValidator.checkProtection(
				doc.getMDocument().getView(), startPos, endPos);
	}

	public int getCount() {

		return 0;
	}

	public int getDefaultSorting() {

		return 0;
	}

	public void setDefaultSorting(int a) {

	}

	/**
	 * True when the model finds a bookmark with this name.
	 */
	public boolean exists(String a) {
		if (mBookmarks.find(a) == null) {
			return false;
		}
		return true;
	}

	/**
	 * An Integer is a 1-based position that is clamped into range: 0 or less gives the first
	 * bookmark, and a value above the count gives the last. A String is looked up by name. Any
	 * other type gives null.
	 */
	public Bookmark item(Object a) {
		if (a == null) {
			return null;
		}
		if (a instanceof Integer) {
			Bookmark[] bookmarks = getAllBookmarks();
			int index = ((Integer)a).intValue();
			if (index < 1) {
				index = 1;
			} else if (index > bookmarks.length) {
				index = bookmarks.length;
			}
			return bookmarks[index - 1];
		} else if (a instanceof String) {
			String bookmark = (String)a;
			ColumnInfo info = mBookmarks.find(bookmark);
			if (info != null) {
				// Lookup by name builds a fresh wrapper and skips the cache, so it is not the same
				// object that getAllBookmarks returns.
				return new Bookmark(getApplication(), getParent(), this, info);
			}
		}
		return null;
	}

	public Bookmark[] getAllBookmarks() {
		ColumnInfo[] bookmarks = mBookmarks.getAll(PlatformInfo.getCurrent());
		// A null result from the model becomes an empty array, so callers never receive null.
		if (bookmarks == null) {
			return new Bookmark[0];
		}
		Bookmark[] wordBookmarks = new Bookmark[bookmarks.length];
		for (int i = 0; i < bookmarks.length; i++) {
			wordBookmarks[i] = getBookmark(bookmarks[i]);
		}
		return wordBookmarks;
	}
	
	/**
	 * Returns the cached wrapper whose underlying bookmark is the same object, compared by
	 * identity with ==, or else creates and caches a new one. The cache is searched linearly.
	 */
	private Bookmark getBookmark(ColumnInfo info) {
		for (int i = 0; i < bookmarksVec.size(); i++) {
			Bookmark bm = (Bookmark)bookmarksVec.get(i);
			if (bm.getMBookmark() == info) {
				return bm;
			}
		}
		Bookmark bm = new Bookmark((Application)getApplication(), getParent(), this, info);
		bookmarksVec.add(bm);
		return bm;
	}

	public void setShowHidden(boolean a) {

	}

	public boolean isShowHidden() {

		return false;
	}

}
