/*
 * At the start of each matched element, passes it and the current value of source to the parser's
 * dispatcher. It then raises and reports the shared progress count; onEnd only returns true.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class PropertyStartHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	PropertyStartHandler(WordProcessorParser processor) {
		this.processor = processor;
	}

	@Override
	public boolean onStart(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.dispatcher.dispatch(e, processor.source.getValue());
		
		processor.progress++;
		processor.reportProgress(processor.progress);
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		return true;
	}
}
