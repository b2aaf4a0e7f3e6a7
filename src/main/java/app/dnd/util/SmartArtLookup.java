package app.dnd.util;

import app.drawing.object.DragContext;
import emo.interfaces.graphics.ISolidObject;

/**
 * Finds the diagram (a drawn object holding others, DragContext) a shape of a smart art graphic
 * lies in.
 */
public final class SmartArtLookup {

	private SmartArtLookup() {
	}

	/** The nearest DragContext among the shape's parents, or null when it lies in none. */
	public static DragContext find(ISolidObject shape) {
		for (ISolidObject o = shape == null ? null : shape.getParentObject(); o != null; o = o.getParentObject()) {
			if (o instanceof DragContext) {
				return (DragContext) o;
			}
			if (o == o.getParentObject()) {
				break;
			}
		}
		return null;
	}
}
