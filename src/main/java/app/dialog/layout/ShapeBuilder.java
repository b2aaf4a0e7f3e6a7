package app.dialog.layout;

/**
 * Builds the page layout object of the page setup from the page's size, margins, binding and
 * first page number (lengths in layout units).
 */
public final class ShapeBuilder {

	private ShapeBuilder() {
	}

	/** The layout: base with the given values set (base is the caller's copy; null makes a new one). */
	public static ShapeData create(float pageWidth, float leftMargin, float rightMargin, float pageHeight,
			float topMargin, float bottomMargin, int pageNumber, int bindingPosition, float bindingMargin,
			ShapeData base, int changed) {
		ShapeData d = base != null ? base : new ShapeData();
		d.pageWidth = pageWidth;
		d.leftMargin = leftMargin;
		d.rightMargin = rightMargin;
		d.pageHeight = pageHeight;
		d.topMargin = topMargin;
		d.bottomMargin = bottomMargin;
		d.pageNumber = pageNumber;
		d.bindingPosition = bindingPosition;
		d.bindingMargin = bindingMargin;
		d.changed = changed;
		return d;
	}
}
