package app.shape.object;

import emo.interfaces.graphics.ISolidObject;

/**
 * A drawing canvas: a drawn object that holds other drawn objects placed on it. New objects that
 * fit inside the canvas being edited are put on it instead of on the sheet. It keeps the canvas
 * object and the objects added to it.
 */
public class CanvasView {

	private final ISolidObject canvas;
	private final java.util.Vector objects = new java.util.Vector();

	public CanvasView(ISolidObject canvas) {
		this.canvas = canvas;
	}

	/** The drawn object of the canvas. */
	public ISolidObject getCanvas() {
		return this.canvas;
	}

	public float getWidth() {
		return this.canvas == null ? 0F : this.canvas.getWidth();
	}

	public float getHeight() {
		return this.canvas == null ? 0F : this.canvas.getHeight();
	}

	public float getX() {
		return this.canvas == null ? 0F : this.canvas.getX();
	}

	public float getY() {
		return this.canvas == null ? 0F : this.canvas.getY();
	}

	public void add(ISolidObject object) {
		if (object != null && !this.objects.contains(object)) {
			this.objects.add(object);
		}
	}

	public void remove(ISolidObject object) {
		this.objects.remove(object);
	}

	public boolean contains(ISolidObject object) {
		return this.objects.contains(object);
	}

	/** The objects on the canvas, back to front. */
	public ISolidObject[] getObjects() {
		return (ISolidObject[]) this.objects.toArray(new ISolidObject[this.objects.size()]);
	}

	/** Moves the object to the given place in the back-to-front order (clamped). */
	public void moveTo(ISolidObject object, int index) {
		if (this.objects.remove(object)) {
			this.objects.add(Math.max(0, Math.min(index, this.objects.size())), object);
		}
	}
}
