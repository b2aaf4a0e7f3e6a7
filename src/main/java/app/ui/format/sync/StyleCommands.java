package app.ui.format.sync;

/**
 * Format sync: the notices the shape commands (shape.ops.ShapeUtils) send after they align, size,
 * turn or lock the selected drawn objects or change their text box, so the views that show the
 * selection's format follow. They go to the listeners of {@link StyleEvents} (property name and
 * new value; the source is the application the command ran in).
 */
public final class StyleCommands {

	private StyleCommands() {
	}

	public static void alignedLeft(Object source) {
		StyleEvents.fire(source, "align", "left");
	}

	public static void alignedRight(Object source) {
		StyleEvents.fire(source, "align", "right");
	}

	public static void alignedTop(Object source) {
		StyleEvents.fire(source, "align", "top");
	}

	public static void alignedBottom(Object source) {
		StyleEvents.fire(source, "align", "bottom");
	}

	/** Aligned on the horizontal centre. */
	public static void alignedCenter(Object source) {
		StyleEvents.fire(source, "align", "center");
	}

	/** Aligned on the vertical middle. */
	public static void alignedMiddle(Object source) {
		StyleEvents.fire(source, "align", "middle");
	}

	public static void widthChanged(Object source, float width) {
		StyleEvents.fire(source, "width", Float.valueOf(width));
	}

	public static void heightChanged(Object source, float height) {
		StyleEvents.fire(source, "height", Float.valueOf(height));
	}

	public static void rotationChanged(Object source, float angle) {
		StyleEvents.fire(source, "rotation", Float.valueOf(angle));
	}

	public static void lockRatioChanged(Object source, boolean locked) {
		StyleEvents.fire(source, "lockRatio", Boolean.valueOf(locked));
	}

	public static void printModeChanged(Object source, boolean printed) {
		StyleEvents.fire(source, "printMode", Boolean.valueOf(printed));
	}

	public static void halfDragChanged(Object source, boolean on) {
		StyleEvents.fire(source, "halfDrag", Boolean.valueOf(on));
	}

	public static void contentLockChanged(Object source, boolean locked) {
		StyleEvents.fire(source, "contentLock", Boolean.valueOf(locked));
	}

	public static void leftMarginChanged(Object source, int margin) {
		StyleEvents.fire(source, "leftMargin", Integer.valueOf(margin));
	}

	public static void topMarginChanged(Object source, int margin) {
		StyleEvents.fire(source, "topMargin", Integer.valueOf(margin));
	}

	public static void rightMarginChanged(Object source, int margin) {
		StyleEvents.fire(source, "rightMargin", Integer.valueOf(margin));
	}

	public static void bottomMarginChanged(Object source, int margin) {
		StyleEvents.fire(source, "bottomMargin", Integer.valueOf(margin));
	}

	public static void textLayoutChanged(Object source, int layout) {
		StyleEvents.fire(source, "textLayout", Integer.valueOf(layout));
	}

	/** How the objects are anchored to the cells changed. */
	public static void cellPositionChanged(Object source, int position) {
		StyleEvents.fire(source, "cellPosition", Integer.valueOf(position));
	}
}
