package app.dialog.layout;

/**
 * The page layout object of the page setup (setting 778): page size, margins, binding and the
 * first page number it was built from, and which value changed last. The document applies it;
 * here it keeps and gives back what it was built with.
 */
public class ShapeData implements Cloneable {

	public float pageWidth;
	public float pageHeight;
	public float leftMargin;
	public float rightMargin;
	public float topMargin;
	public float bottomMargin;
	public int pageNumber;
	public int bindingPosition;
	public float bindingMargin;
	/** The index of the value changed last (-1: none). */
	public int changed = -1;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
