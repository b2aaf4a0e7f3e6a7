package app.model.text.objects;

/**
 * An object of a text document anchored at a position (a picture or frame in the text): its
 * bounds in the page, in document units. Kept as set.
 */
public class AnchoredObject {

	private float x;
	private float y;
	private float width;
	private float height;

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
