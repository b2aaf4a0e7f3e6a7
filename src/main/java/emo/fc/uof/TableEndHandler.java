/*
 * When a matched element ends, calls WordProcessorParser.endTable with it. It then raises the
 * parser's shared progress counter by one and reports the new value.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class TableEndHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	TableEndHandler(WordProcessorParser processor) {this.processor = processor;}

	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.endTable(e);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return true;
	}
}
