package app.paste.layout;

import java.awt.geom.Rectangle2D;

/**
 * A shape laid out in a text document (the paste popup places itself beside it): its type, its
 * alignment and its bounds in document units. Kept as set.
 */
public class ShapeItem implements app.ui.ButtonAction {

	private final int type;
	private final short alignment;
	private final Rectangle2D.Float bounds;

	public ShapeItem(int type, short alignment, Rectangle2D.Float bounds) {
		this.type = type;
		this.alignment = alignment;
		this.bounds = bounds;
	}

	public int getType() {
		return type;
	}

	public short getAlignment() {
		return alignment;
	}

	/** The bounds zoomed by the scale. */
	public Rectangle2D getBounds(float scale) {
		return new Rectangle2D.Float(bounds.x * scale, bounds.y * scale, bounds.width * scale, bounds.height * scale);
	}
}
