/*
 * onStart records an entry in the parser's logger. When the matched element ends, onEnd calls
 * endShape with mode 1, where ShapeEndHandler uses 0, then raises and reports the shared progress
 * count.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class FrameEndHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	FrameEndHandler(WordProcessorParser processor) {this.processor = processor;}

	@Override
	public boolean onStart(ElementPath elementPath) {
		processor.logger.record(201, 
				3, 
				(byte) 1);
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.endShape(e, 1, null);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return true;
	}
}
