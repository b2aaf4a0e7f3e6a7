/*
 * When a matched element starts, calls WordProcessorParser.beginNode with it. It then raises the
 * parser's shared progress counter and reports the new value, so start events count toward
 * progress too.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class DelegateStartHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	DelegateStartHandler(WordProcessorParser processor) {
		this.processor = processor;
	}

	@Override
	public boolean onStart(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.beginNode(e);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		return true;
	}
}
