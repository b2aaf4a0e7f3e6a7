package app.draw.kind;

/**
 * Kinds of shape types (ISolidObject.getShapeType()).
 */
public final class ShapeKinds {

	private ShapeKinds() {
	}

	/**
	 * True for the shapes whose line and effects are kept on the shape itself
	 * (app.draw.shape.StyledShape): the custom types 204 to 282 and, unless customOnly, type 100.
	 * withText adds the text box (202). UNSURE: the set is taken from the custom type range the
	 * record writer treats apart (204..282 and 100), not from the maker's data.
	 */
	public static boolean isStyledShape(int shapeType, boolean customOnly, boolean withText) {
		if (shapeType >= 204 && shapeType <= 282) {
			return true;
		}
		return (!customOnly && shapeType == 100) || (withText && shapeType == 202);
	}
}
