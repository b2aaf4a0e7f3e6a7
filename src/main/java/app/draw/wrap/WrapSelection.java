package app.draw.wrap;

import emo.interfaces.graphics.ISolidObject;

/** The selection a wrapping tab edits (the objects' format settings). */
public interface WrapSelection {

	/** The selected objects (never null; empty when nothing is selected). */
	ISolidObject[] getItems();
}
