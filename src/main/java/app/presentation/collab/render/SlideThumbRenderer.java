package app.presentation.collab.render;

import app.graphics.render.SlideRenderer;
import app.present.collab.slide.SlideRef;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Draws slide thumbnails: a white page with a grey frame and the slide's title.
 * Stand-in: the presentation engine that draws a slide's objects is not in this tree.
 */
public class SlideThumbRenderer implements SlideRenderer {

	private Object slide;

	public void setContent(Object slide) {
		this.slide = slide;
	}

	public Object getContent() {
		return slide;
	}

	public void draw(Graphics g, int x, int y, int width, int height, float angle, int highlight, float scaleX,
			float scaleY, boolean background, int mode) {
		if (background) {
			g.setColor(Color.white);
			g.fillRect(x, y, width, height);
		}
		g.setColor(Color.gray);
		g.drawRect(x, y, width - 1, height - 1);
		String title = slide instanceof SlideRef ? ((SlideRef) slide).getTitle() : null;
		if (title != null && title.length() > 0) {
			FontMetrics fm = g.getFontMetrics();
			g.setColor(Color.darkGray);
			g.drawString(title, x + Math.max(2, (width - fm.stringWidth(title)) / 2), y + height / 2);
		}
	}
}
