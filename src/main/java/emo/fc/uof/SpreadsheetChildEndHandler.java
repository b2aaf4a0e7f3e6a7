/*
 * Passes the end of each matched element to SpreadsheetParser.endSpreadsheetChild. onStart does no
 * work and returns false, and onEnd returns true.
 */
package emo.fc.uof;

import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class SpreadsheetChildEndHandler implements ElementHandler {

	final SpreadsheetParser processor;
	
	SpreadsheetChildEndHandler(SpreadsheetParser processor) {
		this.processor = processor;
	}
	
	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		processor.endSpreadsheetChild(elementPath.getCurrent());
		return true;
	}
}
