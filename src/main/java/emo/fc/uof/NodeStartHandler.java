/*
 * At the start of each matched element, opens a new IntList seeded with the current value of
 * source. The handler makes it the parser's currentList and appends it to lists, then calls
 * startSection. Because of this order, startSection already sees the new list.
 */
package emo.fc.uof;

import app.solid.image.IntList;

import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class NodeStartHandler implements ElementHandler {
	
	final WordProcessorParser processor;

	NodeStartHandler(WordProcessorParser processor) {this.processor = processor;}

	@Override
	public boolean onStart(ElementPath elementPath) {
		Element e = elementPath.getCurrent();
		processor.currentList = new IntList();
		processor.currentList.add(processor.source.getValue());
		processor.lists.addElement(processor.currentList);
		processor.startSection(e);
		processor.progress++;
		processor.reportProgress(processor.progress);
		return false;
	}

	@Override
	public boolean onEnd(ElementPath elementPath) {
		return false;
	}
}
