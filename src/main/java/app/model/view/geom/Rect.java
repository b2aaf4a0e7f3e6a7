package app.model.view.geom;

/**
 * A rectangle of the text layout in document units (float), taken from a small pool
 * (obtain / recycle).
 */
public class Rect {

	public float x;
	public float y;
	public float width;
	public float height;

	private static final java.util.ArrayDeque<Rect> POOL = new java.util.ArrayDeque<Rect>();

	public static synchronized Rect obtain() {
		Rect r = POOL.poll();
		return r != null ? r : new Rect();
	}

	/** Gives the rectangle back to the pool (it is not used afterwards). */
	public void recycle() {
		x = y = width = height = 0;
		synchronized (Rect.class) {
			if (POOL.size() < 32) {
				POOL.push(this);
			}
		}
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
