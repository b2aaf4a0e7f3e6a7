package app.graphics.render;

import java.awt.Graphics;

/**
 * Draws a slide (set with setContent) into a box of a component: at x, y in width x height, with
 * the rotation angle, the highlighted object (-1: none), the scale of the slide's units to the
 * box, whether to draw the background, and the drawing mode.
 */
public interface SlideRenderer {

	void setContent(Object slide);

	void draw(Graphics g, int x, int y, int width, int height, float angle, int highlight, float scaleX,
			float scaleY, boolean background, int mode);
}
