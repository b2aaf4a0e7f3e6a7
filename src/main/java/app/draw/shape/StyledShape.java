package app.draw.shape;

import emo.interfaces.graphics.IBaseShape;

/**
 * A shape that keeps its line and effects itself (not in the attribute store), as the styled
 * drawing shapes do (app.draw.kind.ShapeKinds.isStyledShape). Sizes are in pixels.
 */
public interface StyledShape extends IBaseShape {

	/** The line colour as RGB. */
	int getStrokeColor();

	float getStrokeWidth();

	/** The dash style, 0 for a solid line. */
	int getDashStyle();

	/** The miter limit, -1 for none. */
	float getMiterLimit();

	/** Whether the line has a head end (arrow). */
	boolean isHeadEnd();

	/** The size of the head end, -1 for the default. */
	float getHeadSize();

	boolean hasShadow();

	boolean hasGlow();

	boolean hasSoftEdge();

	boolean hasReflection();

	boolean hasBlur();
}
