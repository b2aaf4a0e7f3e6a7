/*
 * When a matched element ends, calls WordProcessorParser.endDelegate with it. It then raises the
 * parser's shared progress counter by one and reports the new value.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class DelegateEndHandler implements ElementHandler {

	final WordProcessorParser processor;

	DelegateEndHandler(WordProcessorParser processor) {
		this.processor = processor;
	}

	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.endDelegate(e);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return true;
	}
}
