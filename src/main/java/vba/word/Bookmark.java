package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * One bookmark of a document: a name over a start and an end offset. Kept by its Bookmarks
 * collection (STAND-IN for the text model's bookmark, see Bookmarks).
 */
public class Bookmark extends OfficeBaseImpl {

	private final String name;

	private int start;

	private int end;

	private final Bookmarks bookmarks;

	public Bookmark(Object application, Object parent, Bookmarks bookmarks, String name, int start, int end) {
		super(application, parent);
		this.bookmarks = bookmarks;
		this.name = name;
		this.start = Math.min(start, end);
		this.end = Math.max(start, end);
	}

	public boolean isColumn() {
		return false;
	}

	/** A copy of this bookmark under another name, added to the same collection. */
	public Bookmark copy(String a) {
		return bookmarks.add(a, getRange());
	}

	/** Removes this bookmark from its collection. */
	public void delete() {
		bookmarks.remove(getName());
	}

	public boolean isEmpty() {
		return start == end;
	}

	public void setEnd(int a) {
		end = Math.max(a, start);
	}

	public int getEnd() {
		return end;
	}

	public String getName() {
		return name;
	}

	public Range getRange() {
		return new Range(getApplication(), getParent(), start, end);
	}

	/** Selects the bookmark's range in its document's selection. */
	public void select() {
		if (getParent() instanceof Document) {
			((Document) getParent()).getSelection().setRange(start, end);
		}
	}

	public void setStart(int a) {
		start = Math.min(a, end);
	}

	public int getStart() {
		return start;
	}

	public int getStoryType() {
		// 1: the main text
		return 1;
	}
}
