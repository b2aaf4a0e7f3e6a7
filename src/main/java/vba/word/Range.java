package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * A range of a document in the automation object model: a start and an end offset. STAND-IN: the
 * text model's range is not in the tree; the range keeps its offsets.
 */
public class Range extends OfficeBaseImpl {

	private int start;
	private int end;

	public Range(Object application, Object parent, int start, int end) {
		super(application, parent);
		this.start = Math.min(start, end);
		this.end = Math.max(start, end);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
