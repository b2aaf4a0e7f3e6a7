package app.docx.text.format;

/**
 * The text frame (framePr) of a paragraph read from DOCX: position (x, y in twips, or negative
 * codes of an alignment), size (auto or fixed), anchors, wrap, text direction and drop cap lines.
 */
public class FrameProperties {

	public short x;
	public short y;
	public boolean hasY;
	public int width;
	public int height;
	public boolean autoWidth = true;
	public boolean autoHeight = true;
	public int horizontalAnchor;
	public int verticalAnchor;
	public boolean hasVerticalAnchor;
	public short horizontalSpace;
	public short verticalSpace;
	public int wrap;
	public boolean anchorLocked;
	/** Same as anchorLocked (the readers name it either way). */
	public boolean anchorLock;
	public int textDirection;
	public byte dropLines;
	/** Drop cap kind: 0 none, 1 in the text, 2 in the margin. */
	public int dropCap;
}
