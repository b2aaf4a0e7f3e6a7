/*
 * When a matched element ends, calls endShape with mode 0 and no third argument. FrameEndHandler
 * uses mode 1 instead. It then raises and reports the shared progress count.
 */
package emo.fc.uof;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class ShapeEndHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	ShapeEndHandler(WordProcessorParser processor) {
		this.processor = processor;
	}

	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.endShape(e, 0, null);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return true;
	}
}
