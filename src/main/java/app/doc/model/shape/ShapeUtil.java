package app.doc.model.shape;

import app.shape.group.ShapeElement;
import app.shape.impl.ShapeObject;
import emo.doors.ChangeLog;

/**
 * Puts the shapes of an equation into the document: lookup makes the shape object of an equation
 * shape in the log (a new object of the kind; its id is its column number). checking is set
 * while an equation's shapes are put in.
 */
public final class ShapeUtil {

	private ShapeUtil() {
	}

	public static boolean checking;

	public static ShapeObject lookup(ChangeLog log, ShapeElement element, int kind) {
		ShapeObject shape = new ShapeObject(log, kind, element == null ? 1 : element.getShapeType(), null, null);
		shape.setColumnNumber(log == null ? 0 : log.nextId());
		return shape;
	}
}
