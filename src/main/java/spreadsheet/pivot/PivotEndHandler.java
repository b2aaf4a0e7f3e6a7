/*
 * Forwards each element-end event's current element to the owning receiver's endElement; start
 * events are ignored and return false.
 */
package spreadsheet.pivot;

import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class PivotEndHandler implements ElementHandler {

	final PivotElementReceiver owner;
	
	PivotEndHandler(PivotElementReceiver item) {
		owner = item;
	}

	public boolean onStart(ElementPath path) {
		return false;
	}

	public boolean onEnd(ElementPath path) {
		owner.endElement(path.getCurrent());
		return true;
	}

}
