package app.document.layout;

import app.base.text.model.CalcContext;
import app.core.view.element.ObjectRef;

/**
 * A text frame laid out in a text document: its frame id, size, margins and text stretch.
 * Kept as set.
 */
public class FrameElement implements ObjectRef {

	private final int frameId;
	private final long start;
	private final long end;
	private float width;
	private float height;
	private float margin;

	public FrameElement(int frameId, long start, long end) {
		this.frameId = frameId;
		this.start = start;
		this.end = end;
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
