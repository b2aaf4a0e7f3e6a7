package app.core.doc.view;

/**
 * A rectangle of a document view (in view coordinates) that text cells are painted into
 * (CellContainer.paintCell).
 */
public class Rect extends java.awt.geom.Rectangle2D.Float {

	public Rect() {
	}

	public Rect(float x, float y, float w, float h) {
		super(x, y, w, h);
	}
}
