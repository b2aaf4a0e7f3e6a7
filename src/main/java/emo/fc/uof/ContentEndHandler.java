/*
 * Passes the end of each matched element to PresentationParser.endContent. onStart does no work
 * and returns false, and onEnd returns true once endContent has run.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class ContentEndHandler implements ElementHandler {
	
	final PresentationParser processor;

	ContentEndHandler(PresentationParser processor) {this.processor = processor;}

	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.endContent(e);
		return true;
	}
}
