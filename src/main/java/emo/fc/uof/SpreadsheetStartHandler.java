/*
 * At the start, calls setUpdating(false) on the parser inside one beginBatch and endBatch pair. At
 * the end, passes the element to endSpreadsheetPart.
 */
package emo.fc.uof;

import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class SpreadsheetStartHandler implements ElementHandler {

	final SpreadsheetParser processor;

	SpreadsheetStartHandler(SpreadsheetParser processor) {
		this.processor = processor;
	}

	@Override
	public boolean onStart(ElementPath elementPath) {
		processor.beginBatch();
		processor.setUpdating(false);
		processor.endBatch();
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		processor.endSpreadsheetPart(elementPath.getCurrent());
		return true;
	}
}
