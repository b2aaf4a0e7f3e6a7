/*
 * Passes the end of each matched element to SpreadsheetParser.endSheet. onStart does no work and
 * returns false, and onEnd returns true.
 */
package emo.fc.uof;

import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class SheetEndHandler implements ElementHandler {

	final SpreadsheetParser processor;

	SheetEndHandler(SpreadsheetParser processor) {
		this.processor = processor;
	}
	
	@Override
	public boolean onStart(ElementPath elementPath) {
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		processor.endSheet(elementPath.getCurrent());
		return true;
	}
}
