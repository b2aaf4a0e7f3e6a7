package app.shape;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import app.dnd.CursorFactory;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * Finds the drawn object under a point of a view. Stand-in for the drawing engine's hit test:
 * objects are tested by their (unrotated) bounds, front to back; a hit gives hit type 0 (the
 * object's body).
 */
public final class HitTester {

	private HitTester() {
	}

	/**
	 * Tests the view point against the mediator's objects (scale and heightScale turn document
	 * units into view pixels, origin is the document point at the view's top-left) and fills the
	 * holder (made when null) with the result.
	 */
	public static CursorFactory hitTest(IShapeMediator mediator, double scale, double heightScale, Point2D origin,
			int hitMode, boolean selectedOnly, boolean textOnly, CursorFactory holder, Point point) {
		CursorFactory result = holder != null ? holder : new CursorFactory();
		result.set(null, null, -1, point);
		if (mediator == null || mediator.getModel() == null || point == null || scale == 0 || heightScale == 0) {
			return result;
		}
		double x = point.getX() / scale + (origin == null ? 0 : origin.getX());
		double y = point.getY() / heightScale + (origin == null ? 0 : origin.getY());
		ISolidObject[] objects = mediator.getModel().getCurrentObjects();
		for (int i = objects == null ? -1 : objects.length - 1; i >= 0; i--) {
			ISolidObject object = objects[i];
			if (object == null || (selectedOnly && !object.isSelected())) {
				continue;
			}
			Rectangle2D bounds = object.getRectBounds();
			if (bounds != null && bounds.contains(x, y)) {
				result.set(object, leafAt(object, x, y), 0, point);
				return result;
			}
		}
		return result;
	}

	private static ISolidObject leafAt(ISolidObject object, double x, double y) {
		ISolidObject[] members = object.isGroup() ? object.getObjects() : null;
		for (int i = members == null ? -1 : members.length - 1; i >= 0; i--) {
			Rectangle2D bounds = members[i] == null ? null : members[i].getRectBounds();
			if (bounds != null && bounds.contains(x, y)) {
				return leafAt(members[i], x, y);
			}
		}
		return object;
	}
}
