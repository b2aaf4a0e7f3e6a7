package app.xml.handlers;

import app.keymap.DocumentContext;
import app.shape.impl.ShapeObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the readers of drawn objects of an Office Open XML document (DrawingML and VML).
 */
public final class ShapeUtil {

	/** The VML elements that make a drawn object. */
	private static final List<String> SHAPES = Arrays.asList("shape", "rect", "roundrect", "oval", "line",
			"polyline", "curve", "arc", "image");

	private ShapeUtil() {
	}

	/** Puts the shape in the document's shape table under its object id. */
	public static void attachShape(ShapeObject shape, DocumentContext.ShapeTable table) {
		if (shape != null && table != null) {
			table.putShape(shape.getObjectID(), shape);
		}
	}

	/**
	 * The number of a VML shape id (_x0000_s1025 gives 1025, a plain number itself); an id of
	 * another form is looked up in ids (when given); -1 when it gives none.
	 */
	public static int parseShapeId(String id, Map<String, Integer> ids) {
		if (id == null) {
			return -1;
		}
		int i = id.length();
		while (i > 0 && Character.isDigit(id.charAt(i - 1))) {
			i--;
		}
		if (i < id.length() && (i == 0 || id.charAt(i - 1) == 's')) {
			try {
				return Integer.parseInt(id.substring(i));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		Integer known = ids == null ? null : ids.get(id);
		return known == null ? -1 : known.intValue();
	}

	/** Whether the element (local name) makes a drawn object; with groups, a group does too. */
	public static boolean isShapeElement(String name, boolean groups) {
		return SHAPES.contains(name) || (groups && "group".equals(name));
	}
}
