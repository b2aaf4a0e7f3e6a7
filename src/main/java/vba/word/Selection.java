package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * The selection of a document in the automation object model. STAND-IN: the editor's caret is not
 * reached from here; the selection keeps the range set on it (empty at 0 at first).
 */
public class Selection extends OfficeBaseImpl {

	private Range range;

	public Selection(Object application, Object parent) {
		super(application, parent);
		this.range = new Range(application, parent, 0, 0);
	}

	public Range getRange() {
		return range;
	}

	public void setRange(int start, int end) {
		this.range = new Range(getApplication(), getParent(), start, end);
	}

	public int getStart() {
		return range.getStart();
	}

	public int getEnd() {
		return range.getEnd();
	}
}
