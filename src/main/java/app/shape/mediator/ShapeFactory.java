package app.shape.mediator;

import java.awt.geom.Rectangle2D;

import app.shape.object.CanvasView;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;

/**
 * Placing new drawn objects: on the drawing canvas being edited, or inside the visible part of the
 * view.
 */
public final class ShapeFactory {

	private ShapeFactory() {
	}

	/**
	 * Puts the object on the canvas (its position stays relative to the canvas's top-left); gives
	 * the undo step, which takes it off again.
	 */
	public static CellCommand addToCanvas(BaseShapeMediator mediator, final CanvasView canvas, final ISolidObject object) {
		canvas.add(object);
		CellCommand step = new CellCommand() {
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
		return step;
	}

	/** Moves the object so that it lies inside the bounds (its top-left wins when it is larger). */
	public static void fitInto(Rectangle2D bounds, ISolidObject object) {
		if (bounds == null || object == null) {
			return;
		}
		float x = object.getX();
		float y = object.getY();
		if (x + object.getWidth() > bounds.getMaxX()) {
			x = (float) bounds.getMaxX() - object.getWidth();
		}
		if (y + object.getHeight() > bounds.getMaxY()) {
			y = (float) bounds.getMaxY() - object.getHeight();
		}
		if (x < bounds.getX()) {
			x = (float) bounds.getX();
		}
		if (y < bounds.getY()) {
			y = (float) bounds.getY();
		}
		if (x != object.getX() || y != object.getY()) {
			object.setXY(x, y);
		}
	}

	/**
	 * Changes the back-to-front order of objects on the canvas being edited (kind 0 to front,
	 * 1 to back, 2 forward, 3 backward). False when the objects are not on that canvas: the
	 * caller orders them on the sheet.
	 */
	public static boolean handleCanvasOrder(BaseShapeMediator mediator, ISolidObject[] objects, int kind, String name) {
		CanvasView canvas = mediator == null ? null : mediator.getCurrentCanvas();
		if (canvas == null || objects == null || objects.length == 0) {
			return false;
		}
		for (int i = 0; i < objects.length; i++) {
			if (!canvas.contains(objects[i])) {
				return false;
			}
		}
		ISolidObject[] order = canvas.getObjects();
		for (int i = 0; i < objects.length; i++) {
			int at = java.util.Arrays.asList(order).indexOf(objects[kind == 2 ? objects.length - 1 - i : i]);
			switch (kind) {
			case 0:
				canvas.moveTo(objects[i], order.length);
				break;
			case 1:
				canvas.moveTo(objects[i], 0);
				break;
			case 2:
				canvas.moveTo(objects[objects.length - 1 - i], at + 1);
				break;
			case 3:
				canvas.moveTo(objects[i], at - 1);
				break;
			default:
				return false;
			}
			order = canvas.getObjects();
		}
		return true;
	}

	/**
	 * A motion path object (object type 20) of the preset path (the number of the motion path
	 * effect) in a box of width by height, with a new pointer (column number); it starts at the top
	 * left of the slide. The preset's
	 * outline is drawn by the presentation engine, which is not in this tree.
	 */
	public static ISolidObject createPath(emo.doors.ChangeLog log, int preset, int width, int height) {
		app.shape.impl.ShapeObject path = new app.shape.impl.ShapeObject(log, 20, 0, null, null);
		path.setBounds(0, 0, width, height);
		// the pointer the object and its effect find the path by
		path.setColumnNumber(log != null ? log.nextId() : 0);
		path.setName(preset >= 0 && preset < app.text.animation.AnimationStrings.motionNames.length
				? app.text.animation.AnimationStrings.motionNames[preset] : "");
		return path;
	}
}
