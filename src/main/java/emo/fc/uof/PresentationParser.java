package emo.fc.uof;

import java.util.Vector;

import org.dom4j.Element;

/**
 * Parser of UOF presentation documents (file type 23).
 * Stand-in: keeps the styles and content handed to it by the handlers (see UofProcessorBase); the UOF
 * presentation engine itself is not part of this tree.
 */
public class PresentationParser extends UofProcessorBase {

	protected final Vector<Element> styles = new Vector<Element>();
	protected final Vector<Element> contents = new Vector<Element>();

	@Override
	public int getParsingFileType() {
		return 23;
	}

	public void endStyle(Element e) {
		styles.addElement(e);
	}

	public void endContent(Element e) {
		contents.addElement(e);
	}
}
