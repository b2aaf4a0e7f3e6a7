package app.dnd;

import java.awt.Point;

import emo.interfaces.graphics.ISolidObject;

/**
 * The result of a hit test on the drawn objects of a view (and the target of an object's context
 * menu): the object hit, what part of it was hit (hit type, 14: the object's menu), the leaf
 * member when a group was hit, and the point tested. One holder may be reused for many tests.
 */
public class CursorFactory {

	private ISolidObject object;
	private ISolidObject leaf;
	private int hitType;
	private Point point;

	public CursorFactory() {
	}

	public static CursorFactory create(ISolidObject object, int hitType, Point point) {
		CursorFactory result = new CursorFactory();
		result.set(object, null, hitType, point);
		return result;
	}

	/** Fills the holder with a (new) result. */
	public void set(ISolidObject object, ISolidObject leaf, int hitType, Point point) {
		this.object = object;
		this.leaf = leaf;
		this.hitType = hitType;
		this.point = point;
	}

	/** The object hit, or null for a miss. */
	public ISolidObject getObject() {
		return this.object;
	}

	public ISolidObject getHitObject() {
		return this.object;
	}

	/** The member of a hit group under the point (the object itself when it is no group). */
	public ISolidObject getLeafObject() {
		return this.leaf != null ? this.leaf : this.object;
	}

	public int getHitType() {
		return this.hitType;
	}

	public Point getPoint() {
		return this.point;
	}

	/** The kind of the hit (see getHitType). */
	public int getHitMode() {
		return getHitType();
	}

	/** The object the pointer is over now (null: none), the kind of the hit and the point. */
	public void setHover(ISolidObject object, int hitType, Point point) {
		set(object, object, hitType, point);
	}

	/** The source of the context menu of the hit (this result: object, hit type and point). */
	public Object getMenu() {
		return this;
	}
    // Members callers use that the class lacked (were generated stand-ins)
    /** The plain arrow cursor over the drawn objects. */
    public static java.awt.Cursor getArrowCursor() {
        return java.awt.Cursor.getDefaultCursor();
    }
    /** The format-painter cursor (SheetLayout.formatBrushCursor). */
    public static java.awt.Cursor getBrushCursor(app.system.AppSystem a0) {
        return app.editor2.SheetLayout.formatBrushCursor;
    }
    /** The object of the last hit test (getObject). */
    public emo.interfaces.graphics.ISolidObject getCurrentObject() {
        return getObject();
    }
}
