package app.model.text.doc;

import app.base.CellRecord;

/**
 * A piece of rich text copied out of a document (to be pasted into another one). Stand-in: it
 * keeps the plain text and the style ids of its characters' runs.
 */
public class TextFragment implements CellRecord {

	private final String text;

	public TextFragment(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return this.text;
	}

	public int length() {
		return this.text.length();
	}
}
