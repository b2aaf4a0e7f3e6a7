package app.editor.handler;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Format commands on the text of selected shapes (not in a text edit): list, alignment, auto
 * fit, fill and line colour of the text's table cells.
 * STAND-IN: the shapes' text engine is not in this tree. Each command keeps the value it set per
 * shape (getSetting); refresh tells the slide holding a shape that the shape changed.
 */
public final class ShapeTextFormat {

	private static final Map<ISolidObject, Map<String, Object>> SETTINGS = new WeakHashMap<ISolidObject, Map<String, Object>>();

	private ShapeTextFormat() {
	}

	private static synchronized void put(ISolidObject object, String kind, Object value) {
		if (object == null) {
			return;
		}
		Map<String, Object> map = SETTINGS.get(object);
		if (map == null) {
			map = new HashMap<String, Object>();
			SETTINGS.put(object, map);
		}
		map.put(kind, value);
	}

	private static void putAll(ISolidObject[] objects, String kind, Object value) {
		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				put(objects[i], kind, value);
			}
		}
	}

	/** The value the kind ("list", "alignment", "autoFit", ...) was last set to on the shape; null when none. */
	public static synchronized Object getSetting(ISolidObject object, String kind) {
		Map<String, Object> map = SETTINGS.get(object);
		return map == null ? null : map.get(kind);
	}

	/** Applies the list style (1 bullets, 8 numbering) to the shape's text. */
	public static void applyList(ISolidObject object, ShapeView view, int style) {
		put(object, "list", Integer.valueOf(style));
	}

	public static void setAlignment(ISolidObject[] objects, int alignment) {
		putAll(objects, "alignment", Integer.valueOf(alignment));
	}

	public static void setVerticalAlignment(ISolidObject[] objects, int alignment) {
		putAll(objects, "verticalAlignment", Integer.valueOf(alignment));
	}

	public static void setHorizontalCenter(ISolidObject[] objects, ShapeView view, boolean center) {
		putAll(objects, "horizontalCenter", Boolean.valueOf(center));
	}

	public static void setAutoFit(IShapeMediator mediator, ISolidObject[] objects, boolean on) {
		putAll(objects, "autoFit", Boolean.valueOf(on));
		refresh(objects);
	}

	public static void setFillColor(IShapeMediator mediator, ISolidObject[] objects, Color color, boolean noFill) {
		putAll(objects, "fillColor", noFill ? null : color);
		refresh(objects);
	}

	public static void setLineColor(IShapeMediator mediator, ISolidObject[] objects, Color color, boolean noLine) {
		putAll(objects, "lineColor", noLine ? null : color);
		refresh(objects);
	}

	/** Sets the text direction (vertical: the text runs top down). */
	public static void setTextDirection(ISolidObject[] objects, int direction, boolean vertical) {
		putAll(objects, "textDirection", new int[] {direction, vertical ? 1 : 0});
		refresh(objects);
	}

	/** Tells the slide holding each shape that the shape changed, so the slide's views draw it anew. */
	public static void refresh(ISolidObject[] objects) {
		if (objects == null) {
			return;
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null && objects[i].getParent() != null) {
				objects[i].getParent().refresh(objects[i]);
			}
		}
	}

	/** Applies auto-format style (index) to the shapes' text (kept as their "autoFormat" setting). */
	public static void applyStyle(emo.interfaces.graphics.IShapeMediator mediator, ISolidObject[] objects, int style) {
		putAll(objects, "autoFormat", Integer.valueOf(style));
	}
}
