package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * A range of a document in the automation object model: a start and an end offset into the text of
 * its document (the parent), whose text model gives and takes the range's text.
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
		this.end = Math.max(this.end, start);
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
		this.start = Math.min(this.start, end);
	}

	/** The text model of the range's document (parent), or null. */
	private app.base.text.model.CalcContext textModel() {
		return getParent() instanceof Document ? ((Document) getParent()).getTextModel() : null;
	}

	/** The text of the document between the range's offsets. */
	public String getText() {
		app.base.text.model.CalcContext text = textModel();
		return text == null ? "" : text.getTextRange(start, end);
	}

	/**
	 * Puts the text in the place of the range's text, as typing over a selection does (in the
	 * document's view when it is shown, which passes it to the text model); the range then spans it.
	 */
	public void setText(String value) {
		app.base.text.model.CalcContext text = textModel();
		if (text == null) {
			return;
		}
		String insert = value == null ? "" : value;
		if (text.getView() != null) {
			text.getView().insertText(insert, start, end - start, null);
		} else {
			text.delete(start, end - start);
			text.insert(start, insert, null);
		}
		end = start + insert.length();
	}
}
