package app.table.engine.write;

import app.text.field.format.EscapedText;

import java.util.Vector;

/**
 * Writes the list texts of a document (its part 5, CalcContext.getPart): a list text of the
 * inserted kinds (23, -1) is put in front, any other is added at the end.
 * STAND-IN: the document's binary list table is not in this tree; the texts are kept in order.
 */
public class DataWriter {

	private final Vector<EscapedText> texts = new Vector<EscapedText>();

	public void insert(EscapedText text) {
		texts.insertElementAt(text, 0);
	}

	public void add(EscapedText text) {
		texts.addElement(text);
	}

	public Vector<EscapedText> getTexts() {
		return texts;
	}
}
