/*
 * Stand-in for the ElementHandler of the dom4j variant the program was built with (org.dom4jyz).
 * It differs from dom4j's org.dom4j.ElementHandler only in that both callbacks return a boolean:
 * true from onEnd means the element is done with and may be detached from the tree, which keeps
 * memory low while a large document streams through. ESAXReader.addHandler turns it into a dom4j
 * handler.
 */
package org.dom4jyz;

import org.dom4j.ElementPath;

public interface ElementHandler {

	/** Called when the element at the path opens. */
	boolean onStart(ElementPath elementPath);

	/** Called when the element at the path closes; true lets the reader detach it. */
	boolean onEnd(ElementPath elementPath);
}
