package app.comment;

import emo.interfaces.graphics.ISolidObject;

/**
 * The hidden flag and bounds of a drawn object at one moment, kept by ShapeVisibilityRestorer.
 */
public class ShapeState {

	/** The object's hidden flag (ISolidObject.getHide). */
	public final int hidden;

	public final float x;

	public final float y;

	public final float width;

	public final float height;

	public ShapeState(ISolidObject object) {
		this.hidden = object.getHide();
		this.x = object.getX();
		this.y = object.getY();
		this.width = object.getWidth();
		this.height = object.getHeight();
	}
}
