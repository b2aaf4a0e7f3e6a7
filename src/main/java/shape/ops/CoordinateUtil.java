package shape.ops;

import app.system.AppSystem;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.ss1.Sheet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PrinterGraphics;

/**
 * Coordinates of drawn objects: document units to view pixels, the anchor of an object on its
 * sheet, and a few checks of the painting and editing state.
 */
public final class CoordinateUtil {

	/** True while objects are moved by the program; views then send no change events. */
	public static boolean suppressEvents;

	/** The object a right-drag is pending on (set while the drag runs), or null. */
	public static Object pendingTarget;

	private CoordinateUtil() {
	}

	/**
	 * True when the object's format may not be changed: a content-locked object (content lock 1,
	 * set from the lock panel of the format dialog) keeps its content and its format.
	 */
	public static boolean isFormatLocked(ISolidObject object) {
		return object != null && object.getContentLock() == 1;
	}

	/** True when the object can be rotated in the view: it is there and its position is not locked. */
	public static boolean canRotate(ISolidObject object, ShapeView view) {
		return object != null && object.getPositionLock() != 1;
	}

	/** True when a rotation would change a size-locked object (ShapeObject's size lock 1). */
	public static boolean isRotationLocked(ISolidObject object) {
		return object instanceof app.shape.impl.ShapeObject && ((app.shape.impl.ShapeObject) object).getSizeLock() == 1;
	}

	/** True when g paints on a printer page. */
	public static boolean isPrinting(Graphics g) {
		return g instanceof PrintGraphics || g instanceof PrinterGraphics;
	}

	/** A document point to view pixels (scale x, y), relative to the view's origin. */
	public static Point2D toViewPoint(Point2D point, double scaleX, double scaleY, Point2D origin) {
		double ox = origin == null ? 0 : origin.getX();
		double oy = origin == null ? 0 : origin.getY();
		return new Point2D.Double((point.getX() - ox) * scaleX, (point.getY() - oy) * scaleY);
	}

	/** The frame of the object's text at the scale, relative to origin (null: the document's). */
	public static Rectangle2D getTextBounds(ISolidObject object, double scaleX, double scaleY, Point2D origin) {
		double ox = origin == null ? 0 : origin.getX();
		double oy = origin == null ? 0 : origin.getY();
		return new Rectangle2D.Double((object.getX() - ox) * scaleX, (object.getY() - oy) * scaleY,
				object.getWidth() * scaleX, object.getHeight() * scaleY);
	}

	/** Ties the object to the sheet: its shape takes the sheet's index and book name. */
	public static void attachToSheet(ISolidObject object, Sheet sheet) {
		IBaseShape shape = object.getShapeByPointer();
		if (shape != null && sheet != null) {
			shape.setSheetID(sheet.getIndex());
			if (sheet.getWorkbook() != null) {
				shape.setBookName(sheet.getWorkbook().getName());
			}
		}
		updateAnchor(object);
	}

	/**
	 * After a copy: originals and copies are paired index for index. A copied connector attached
	 * to an original object is attached to that object's copy instead (when the copy exists).
	 */
	public static void pairObjects(ISolidObject[] originals, ISolidObject[] copies) {
		if (originals == null || copies == null) {
			return;
		}
		int n = Math.min(originals.length, copies.length);
		for (int i = 0; i < n; i++) {
			if (copies[i] == null || !(copies[i].getShapeByPointer() instanceof app.shape.kind.ConnectorShape)) {
				continue;
			}
			app.shape.kind.ConnectorShape connector = (app.shape.kind.ConnectorShape) copies[i].getShapeByPointer();
			int start = indexOf(originals, n, connector.getStartAim());
			int end = indexOf(originals, n, connector.getEndAim());
			if (start >= 0 && copies[start] != null) {
				connector.connectStart(copies[i], copies[start], false);
			}
			if (end >= 0 && copies[end] != null) {
				connector.connectEnd(copies[i], copies[end], false);
			}
			if (start >= 0 || end >= 0) {
				connector.updateLayout(copies[i]);
			}
		}
	}

	private static int indexOf(ISolidObject[] objects, int n, ISolidObject object) {
		if (object != null) {
			for (int i = 0; i < n; i++) {
				if (objects[i] == object) {
					return i;
				}
			}
		}
		return -1;
	}

	/** After the object stopped being a master holder: the members of its group stop being one too. */
	public static void resetMasterHolder(ISolidObject object) {
		ISolidObject[] members = object == null ? null : object.getObjects();
		if (members != null) {
			for (ISolidObject member : members) {
				if (member != null && member.isMasterHolder()) {
					member.setIsMasterHolder(false);
					resetMasterHolder(member);
				}
			}
		}
	}

	/** Whether the object's format may not be changed (isFormatLocked): a restricted shape. */
	public static boolean isRestrictedShape(ISolidObject object) {
		return object != null && isFormatLocked(object);
	}

	/** Whether the object is a curve (a drawn shape, object type 1, of a curve type), as ShapeUtils.filterCurveObjects counts them. */
	public static boolean isCurveShape(ISolidObject object) {
		return object != null && object.getObjectType() == 1 && app.shape.group.ShapeTypes.isCurve(object.getShapeType());
	}

	/** Whether the object is a table cell's text box (object type 18), as ShapeUtils.hasTableObject counts them. */
	public static boolean isCellObject(ISolidObject object) {
		return object != null && emo.commonkit.image.ImageUtils.isTextBox(object) && object.getObjectType() == 18;
	}

	/** After the object moved: its shape is marked changed so its anchor cell is found again. */
	public static void updateAnchor(ISolidObject object) {
		IBaseShape shape = object.getShapeByPointer();
		if (shape != null) {
			shape.setChanged(true);
		}
		object.setShowBoundsChanged(true);
	}

	/** True while the insert tool (drawing a new object) is on. */
	private static boolean insertMode;

	public static void setInsertMode(boolean on) {
		insertMode = on;
	}

	/**
	 * True while a new object is being drawn in the application (the insert tool is on). type -1
	 * asks for any kind.
	 */
	public static boolean isInsertMode(AppSystem system, Object tool, int type) {
		return insertMode;
	}

	/** Paints the selection frame of the object in the view (origin: where the view's point 0, 0 is painted, as for the object). */
	public static void paintSelection(ShapeView view, Graphics g, ISolidObject object, double scaleX, double scaleY,
			Point2D origin, boolean active) {
		g.setColor(java.awt.Color.blue);
		g.drawRect((int) (origin.getX() + object.getX() * scaleX) - 2, (int) (origin.getY() + object.getY() * scaleY) - 2,
				(int) (object.getWidth() * scaleX) + 4, (int) (object.getHeight() * scaleY) + 4);
	}

	/**
	 * The points of the shape's outline with its curves flattened to lines (flatness: the largest
	 * distance allowed between a curve and its lines), in path order; each subpath's closing point
	 * is not repeated.
	 */
	public static Point2D.Float[] flattenToPoints(java.awt.Shape shape, float flatness) {
		java.util.ArrayList points = new java.util.ArrayList();
		if (shape != null) {
			float[] c = new float[6];
			for (java.awt.geom.PathIterator it = shape.getPathIterator(null, flatness); !it.isDone(); it.next()) {
				int type = it.currentSegment(c);
				if (type == java.awt.geom.PathIterator.SEG_MOVETO || type == java.awt.geom.PathIterator.SEG_LINETO) {
					points.add(new Point2D.Float(c[0], c[1]));
				}
			}
		}
		return (Point2D.Float[]) points.toArray(new Point2D.Float[points.size()]);
	}

	/** Swaps the entries of the two arrays place by place (up to the shorter length). */
	public static void swapObjects(ISolidObject[] a, ISolidObject[] b) {
		if (a == null || b == null) {
			return;
		}
		for (int i = Math.min(a.length, b.length) - 1; i >= 0; i--) {
			ISolidObject t = a[i];
			a[i] = b[i];
			b[i] = t;
		}
	}

	/** Attaches the content to the object (its data) and sizes it to the object's bounds. */
	public static void attachContent(ISolidObject object, app.editor.content.ContentSource content) {
		if (object.getDataByPointer() != content) {
			object.setDataByPointer(content);
		}
		content.resetSize(object.getX(), object.getY(), object.getWidth(), object.getHeight(), 1.0);
	}

	/** The objects inside the object (a group's members); null when it has none. */
	public static ISolidObject[] getChildren(ISolidObject object) {
		return object == null ? null : object.getObjects();
	}

	/** The copies (to) take over the connections of the originals (from), pairwise. */
	public static void copyConnections(ISolidObject[] from, ISolidObject[] to) {
		if (from == null || to == null) {
			return;
		}
		for (int i = 0; i < from.length && i < to.length; i++) {
			if (from[i] != null && to[i] != null) {
				to[i].setCellPosition(from[i].getCellPosition());
			}
		}
	}

	/** A point of the view (pixels) in document units at the scale (x, y), relative to the view's origin. */
	public static Point2D toViewCoordinates(java.awt.Point point, double scaleX, double scaleY, Point2D origin) {
		double ox = origin == null ? 0 : origin.getX();
		double oy = origin == null ? 0 : origin.getY();
		double sx = scaleX == 0 ? 1 : scaleX;
		double sy = scaleY == 0 ? 1 : scaleY;
		return new Point2D.Double(point.getX() / sx + ox, point.getY() / sy + oy);
	}

	// ToViewPoint in place: point becomes its view position (SlideKeyListener's menu anchor)
	public static void transform(Point2D point, double scaleX, double scaleY, Point2D origin) {
		point.setLocation(toViewPoint(point, scaleX, scaleY, origin));
	}

	// View pixels to a document point (the inverse of toViewPoint)
	public static Point2D toModelPoint(java.awt.Point point, double scaleX, double scaleY, Point2D origin) {
		double ox = origin == null ? 0 : origin.getX();
		double oy = origin == null ? 0 : origin.getY();
		return new Point2D.Double(point.getX() / scaleX + ox, point.getY() / scaleY + oy);
	}

	// Shape drag and drop (app.dnd.ShapeTransferHandler)
	/** The view a pending drop (modifier 0x1000: the drop menu) was made in. */
	public static emo.interfaces.graphics.ShapeView activeView;

	/** Whether the object may be dragged (its position is not locked). */
	public static boolean canDrag(ISolidObject object) {
		return object != null && object.getPositionLock() != 1;
	}

	/** The bounds of the objects now, as an undo step that puts them back. */
	public static app.dnd.ops.TransferState captureState(ISolidObject[] objects) {
		return new app.dnd.ops.TransferState(objects);
	}

	/** Gives each copy the position of its original (same index). */
	public static void restorePositions(ISolidObject[] originals, ISolidObject[] copies) {
		if (originals == null || copies == null) {
			return;
		}
		for (int i = 0; i < Math.min(originals.length, copies.length); i++) {
			if (originals[i] != null && copies[i] != null) {
				copies[i].setXY(originals[i].getX(), originals[i].getY());
			}
		}
	}

	/** Whether any of the objects has its position locked. */
	public static boolean hasLockedItems(ISolidObject[] objects) {
		if (objects != null) {
			for (ISolidObject o : objects) {
				if (o != null && o.getPositionLock() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the selection may be dropped (there is one and none of it is locked). */
	public static boolean canDropSelection(ISolidObject[] objects) {
		return objects != null && objects.length > 0 && !hasLockedItems(objects);
	}
    /** The drag of a shape in progress (set by the drag code), null while none runs. */
    public static Object dragState;
}
