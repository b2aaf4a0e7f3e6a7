package app.find;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The slide preview area of the find and replace panel's go-to tab: a white page of the size set
 * by setTransform. Stand-in: the slide picture itself is drawn by the presentation's preview
 * renderer, which is not in the tree; the panel keeps the size and scale it is given.
 */
class PreviewPanel extends JComponent {

	private final FindReplacePanel owner;
	private int pageWidth;
	private int pageHeight;
	private float scaleX = 1F;
	private float scaleY = 1F;

	PreviewPanel(FindReplacePanel owner) {
		this.owner = owner;
		setOpaque(true);
	}

	/** The page size in pixels and the scale from slide units to pixels. */
	void setTransform(int width, int height, float scaleX, float scaleY) {
		this.pageWidth = width;
		this.pageHeight = height;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	float getScaleX() {
		return this.scaleX;
	}

	float getScaleY() {
		return this.scaleY;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.white);
		g.fillRect(0, 0, Math.min(this.pageWidth, getWidth()), Math.min(this.pageHeight, getHeight()));
		g.setColor(Color.gray);
		g.drawRect(0, 0, Math.min(this.pageWidth, getWidth()) - 1, Math.min(this.pageHeight, getHeight()) - 1);
	}
}
