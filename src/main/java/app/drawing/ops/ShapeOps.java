package app.drawing.ops;

import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;

/**
 * Operations on drawn objects used when a sheet's objects are laid out after reading
 * (app.shape.export.SheetShapeConverter).
 */
public final class ShapeOps {

	private ShapeOps() {
	}

	/**
	 * Compresses the pictures of the target (options bit 0: scale down, bit 1: drop the cropped
	 * areas) as CompressImageDialog asks for a whole document, as one undo step of the
	 * application's shape mediator. Stand-in: the walk over a whole document's drawing layers is
	 * missing; the pictures reached are those the target gives as an array of objects (the
	 * target itself, or its model).
	 */
	public static void apply(app.system.AppSystem app, Object target, int options) {
		Object objects = target instanceof emo.doors.ChangeLog ? ((emo.doors.ChangeLog) target).getModel() : target;
		if (!(objects instanceof ISolidObject[])) {
			return;
		}
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		for (ISolidObject object : (ISolidObject[]) objects) {
			if (object != null && object.getObjectType() == 0
					&& object.getDataByPointer() instanceof app.solid.image.SolidPictureContent) {
				((app.solid.image.SolidPictureContent) object.getDataByPointer()).bakeEffects(options,
						object.getWidth(), object.getHeight(), edit);
			}
		}
		edit.end();
		emo.interfaces.graphics.IShapeMediator mediator = app == null ? null : app.getShapeMediator();
		if (mediator != null) {
			mediator.fireUndoableEditUpdate(edit, "\u538b\u7f29\u56fe\u7247");
		}
	}

	/**
	 * Puts the object onto the drawing canvas being edited through the mediator (in front of the
	 * canvas's other objects); gives the undo step (undo takes it off again, redo puts it back).
	 */
	public static emo.doors.undo.CellCommand insertIntoCanvas(shape.ops.BaseShapeMediator mediator,
			final app.shape.object.CanvasView canvas, final ISolidObject object) {
		canvas.add(object);
		return new emo.doors.undo.CellCommand() {
			@Override
			public boolean undo() {
				if (!super.undo()) {
					return false;
				}
				canvas.remove(object);
				return true;
			}

			@Override
			public boolean redo() {
				if (!super.redo()) {
					return false;
				}
				canvas.add(object);
				return true;
			}
		};
	}

	/**
	 * Puts the flips on the object: a shape's outline is flipped on the given axes; a group
	 * mirrors each member about the group's centre (its place, and its own flips turned over).
	 */
	public static void applyFlip(ISolidObject object, boolean horizontal, boolean vertical) {
		if (object == null) {
			return;
		}
		ISolidObject[] members = object.getObjects();
		if (members == null) {
			IBaseShape shape = object.getShapeByPointer();
			if (shape != null) {
				shape.flip(horizontal, vertical);
			}
			return;
		}
		if (!horizontal && !vertical) {
			return;
		}
		float cx = object.getX() + object.getWidth() / 2.0F;
		float cy = object.getY() + object.getHeight() / 2.0F;
		for (ISolidObject m : members) {
			mirror(m, horizontal, vertical, cx, cy);
		}
	}

	/**
	 * Lays the objects inside a canvas or group (object types 21, 22) out again: a canvas
	 * (DragContext) through its updating switch, a group by having its bounds worked out again;
	 * nested ones too. isImage (layout for picture output) makes no difference here: there is no
	 * rendering engine behind the stand-in objects.
	 */
	public static void updateLayout(ISolidObject object, boolean isImage) {
		if (object == null) {
			return;
		}
		ISolidObject[] members = object.getObjects();
		if (members != null) {
			for (ISolidObject m : members) {
				if (m != null && m != object && m.getObjects() != null) {
					updateLayout(m, isImage);
				}
			}
		}
		if (object instanceof app.drawing.object.DragContext) {
			app.drawing.object.DragContext canvas = (app.drawing.object.DragContext) object;
			canvas.setUpdating(true);
			canvas.setUpdating(false);
		} else if (object instanceof app.graphics.group.GroupShape) {
			((app.graphics.group.GroupShape) object).setRecalcBounds(true);
		}
	}

	/** Mirrors m about (cx, cy): its place, and its flips (a group: each of its members). */
	private static void mirror(ISolidObject m, boolean horizontal, boolean vertical, float cx, float cy) {
		if (m == null) {
			return;
		}
		ISolidObject[] members = m.getObjects();
		if (members != null) {
			for (ISolidObject c : members) {
				mirror(c, horizontal, vertical, cx, cy);
			}
		}
		float x = horizontal ? 2.0F * cx - m.getX() - m.getWidth() : m.getX();
		float y = vertical ? 2.0F * cy - m.getY() - m.getHeight() : m.getY();
		m.setXY(x, y);
		if (members == null) {
			if (horizontal) {
				m.setHorizontalFlip(!m.isHorizontalFlip());
			}
			if (vertical) {
				m.setVerticalFlip(!m.isVerticalFlip());
			}
		}
	}
    // Members that PageController calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    public static void setFlags(Object a0, int a1, int a2) {
        KEPT_STATIC_VALUES.put("Flags" + "," + a0 + "," + a1, a2);
    }
    // (end of the stand-in members)
}
