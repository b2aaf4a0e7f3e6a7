package app.document.layout;

import app.base.text.model.CalcContext;
import app.core.view.element.ObjectRef;
import app.sheet.util.LengthUnits;
import app.table.selection.FrameParams;
import app.shape.impl.ShapeObject;

/**
 * A text frame laid out in a text document: its frame id, size, margins and text stretch (kept as set),
 * and the drawn object that shows it.
 */
public class FrameElement implements ObjectRef {

	private final int frameId;
	private final long start;
	private final long end;
	private float width;
	private float height;
	private float margin;

	/** The drawn object that shows the frame (a text frame put in the text), or null. */
	private ShapeObject object;

	public FrameElement(int frameId, long start, long end) {
		this.frameId = frameId;
		this.start = start;
		this.end = end;
	}

	/** The frame shown by the object put in the text at the offset: its id is the object's, its size the object's (in pixels, as laid out). */
	public FrameElement(ShapeObject object, long offset) {
		this(object.getShapePointer(), offset, offset + 1);
		this.object = object;
		setSize(object.getWidth() / LengthUnits.UNIT_SCALE, object.getHeight() / LengthUnits.UNIT_SCALE);
	}

	public ShapeObject getObject() {
		return object;
	}

	/**
	 * Gives the frame's object the settings (the text frame dialog's): a set width or height (mode not automatic),
	 * a typed position (not one of the named positions above 2147483641; in hundredths of a point) and the wrapping
	 * (0 none, 1 around: the object's wrap type).
	 */
	public void apply(FrameParams params) {
		if (object == null || params == null) {
			return;
		}
		object.setSize(params.getWidthMode() != 0 ? params.getWidth() : object.getWidth(),
				params.getHeightMode() != 0 ? params.getHeight() : object.getHeight());
		object.setXY(params.getHorizontalPosition() > 2147483641 ? object.getX() : params.getHorizontalPosition() / 100f,
				params.getVerticalPosition() > 2147483641 ? object.getY() : params.getVerticalPosition() / 100f);
		object.setWrapTextType((byte) params.getWrapType());
	}

	public int getType() {
		return 66;
	}

	public int getFrameId() {
		return frameId;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** The distance of the text to the frame (horizontal: false gives the vertical one; both kept alike). */
	public float getMargin(boolean horizontal) {
		return margin;
	}

	public void setMargin(float margin) {
		this.margin = margin;
	}

	public long getStart(CalcContext document) {
		return start;
	}

	public long getEnd(CalcContext document) {
		return end;
	}
}
