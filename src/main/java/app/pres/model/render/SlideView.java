package app.pres.model.render;

import app.collab.DocumentModel;
import app.collab.shape.PreviewShape;
import app.event.SelectableItem;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The preview of a slide in the template pane. STAND-IN: the slide renderer is not in this tree;
 * the preview draws a white page with a frame.
 */
public class SlideView implements PreviewShape {

	private DocumentModel.Slide slide;

	private final SelectableItem item = new SelectableItem() {
		public app.solid.image.Palette getPalette() {
			return null;
		}

		public String getTitle() {
			return "";
		}

		public boolean isHidden() {
			return false;
		}
	};

	public SlideView(DocumentModel.Slide slide) {
		this.slide = slide;
	}

	public DocumentModel.Slide getSlide() {
		return slide;
	}

	public SelectableItem getSelectable() {
		return item;
	}

	public void drawPreview(Graphics g, int x, int y, int width, int height, float angle, int index, float scaleX,
			float scaleY, boolean border, int mode) {
		g.setColor(Color.white);
		g.fillRect(x, y, width, height);
		if (border) {
			g.setColor(Color.gray);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}

	public void dispose() {
		slide = null;
	}
}
