package vba.word;

import app.ui.ChartView;
import app.ui.ColumnInfo;
import base.doc.model.PreviewPanel;
import base.doc.model.AcceleratorNames;

import vba.office.OfficeBaseImpl;

/**
 * Wraps one bookmark of a document. The parent must be a Document, or the constructor fails on the
 * cast.
 */
public class Bookmark extends OfficeBaseImpl {

	private ColumnInfo mbookmark;

	private ChartView mdoc;

	private Document document;
	
	private Bookmarks bookmarks;
	
	public Bookmark(Object application, Object parent, Bookmarks bookmarks, ColumnInfo bookmark) {
		super(application, parent);
		mbookmark = bookmark;
		document = (Document) parent;
		// The document model is taken once, when the wrapper is built.
		mdoc = document.getMDocument();
		this.bookmarks = bookmarks;
	}

	public ColumnInfo getMBookmark() {
		return mbookmark;
	}

	public boolean isColumn() {
		return false;
	}

	public Bookmark copy(String a) {

		return null;
	}

	/**
	 * Removing through the owning collection also drops this wrapper from that collection's cache.
	 */
	public void delete() {
		bookmarks.remove(getName());
	}

	public boolean isEmpty() {

		return false;
	}

	public void setEnd(int a) {

	}

	public int getEnd() {

		return 0;
	}

	public String getName() {
		return mbookmark.getName();
	}

	public Range getRange() {
		// Offsets are read through the current document handle on every call, so the range follows
		// edits made after the wrapper was built.
		long start = mbookmark.getStart(mdoc.getHandle());
		long end = mbookmark.getEnd(mdoc.getHandle());
		PreviewPanel startAcc = mdoc.getRangeFactory().createRange(start, end)
				.getContent().getFirst();
		// 起点正好落在首个元素的开头时，跳过该元素
		if (start == startAcc.getStartOffset()) {
			start += startAcc.getLength();
		}
		AcceleratorNames acc = mdoc.getRangeFactory().createRange(
				start, end);
		return new Range(getApplication(), getParent(), acc);
	}

	public void select() {

	}

	public void setStart(int a) {

	}

	public int getStart() {

		return 0;
	}

	public int getStoryType() {

		return 0;
	}

}
