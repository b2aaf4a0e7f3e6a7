/*
 * When a matched element ends, calls SpreadsheetParser.processParagraph with it, true and 0. The
 * call sits between beginBatch and endBatch, so the paragraph work runs inside one batch.
 */
package emo.fc.uof;

import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class ParagraphEndHandler implements ElementHandler {

	final SpreadsheetParser processor;

	ParagraphEndHandler(SpreadsheetParser processor) {
		this.processor = processor;
	}

	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		processor.beginBatch();
		processor.processParagraph(elementPath.getCurrent(), true, 0);
		processor.endBatch();
		return true;
	}
}
