/*
 * Passes the end of each matched element to PresentationParser.finishElement. onStart does no work
 * and returns false, and onEnd returns true.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class TextEndHandler implements ElementHandler {
	
	final PresentationParser processor;

	TextEndHandler(PresentationParser processor) {this.processor = processor;}

	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.finishElement(e);
		return true;
	}
}
