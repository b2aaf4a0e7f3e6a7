package app.ooxml.shape;

import emo.interfaces.graphics.ISolidObject;

import org.dom4j.Element;

/**
 * A drawn object laid out in the drawing part of a sheet: the object, what it is placed on (the
 * sheet) and its kind (1 a drawn object).
 */
class LayoutItem {

	final int kind;
	ISolidObject object;
	Object target;

	LayoutItem(int kind) {
		this.kind = kind;
	}

	/** Writes the object under root with the writer (inGroup: as a child of a group). */
	void apply(Object document, Element root, boolean inGroup, DrawingXmlWriter writer) {
		if (object != null && root != null) {
			writer.writeObject(object, root, inGroup);
		}
	}
}
