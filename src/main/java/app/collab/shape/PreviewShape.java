package app.collab.shape;

import app.event.SelectableItem;

import java.awt.Graphics;

/**
 * Something drawn as a small preview (a slide in the template pane): the item it shows and the
 * drawing at a scale.
 */
public interface PreviewShape {

	/** The item (slide or frame) the preview shows. */
	SelectableItem getSelectable();

	/**
	 * Draws the preview into x, y, width, height, rotated by angle, scaled by scaleX/scaleY.
	 */
	void drawPreview(Graphics g, int x, int y, int width, int height, float angle, int index, float scaleX,
			float scaleY, boolean border, int mode);

	/** Lets go of what the preview holds. */
	void dispose();
}
