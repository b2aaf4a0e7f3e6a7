package emo.fc.uof;

import java.util.Vector;

import org.dom4j.Element;

/**
 * Parser of UOF spreadsheet documents (file type 22).
 * Stand-in: keeps the sheets and cells handed to it by the handlers (see UofProcessorBase); the UOF
 * spreadsheet engine itself is not part of this tree.
 */
public class SpreadsheetParser extends UofProcessorBase {

	protected final Vector<Element> sheets = new Vector<Element>();
	protected final Vector<Element> cells = new Vector<Element>();
	protected final Vector<Element> parts = new Vector<Element>();

	@Override
	public int getParsingFileType() {
		return 22;
	}

	public void endSheet(Element e) {
		sheets.addElement(e);
	}

	public void endCell(Element e, boolean last) {
		cells.addElement(e);
	}

	public void endSpreadsheetChild(Element e) {
		finishElement(e);
	}

	public void endSpreadsheetPart(Element e) {
		parts.addElement(e);
	}

	/** A paragraph (of a cell or shape text) ended. */
	public void processParagraph(Element e, boolean last, int level) {
		finishElement(e);
	}

	public void endElement(Element e) {
		finishElement(e);
	}
}
