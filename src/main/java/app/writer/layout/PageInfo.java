package app.writer.layout;

/**
 * A page of a laid out text document: its size and left and right margins (pixels).
 */
public class PageInfo {

	private final float width;
	private final float height;
	private final float leftMargin;
	private final float rightMargin;

	public PageInfo(float width, float height, float leftMargin, float rightMargin) {
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}
}
