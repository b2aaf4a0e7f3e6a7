/*
 * When a matched element starts, calls WordProcessorParser.startHeader with it, then raises and
 * reports the shared progress count. Unlike most handlers here, onEnd returns false and does no
 * work.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class HeaderStartHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	HeaderStartHandler(WordProcessorParser processor) {this.processor = processor;}

	@Override
	public boolean onStart(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.startHeader(e);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		return false;
	}
}
