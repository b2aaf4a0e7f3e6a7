package app.text.style;

import java.awt.Color;

/**
 * The table drawing pen of the presentation's table bar (one for the program): the list of line
 * styles it offers, the style picked, and the style index, width and colour it draws with.
 */
public class TableDrawingPen {

	private static final TableDrawingPen INSTANCE = new TableDrawingPen();

	private StyleItem[] styles = new StyleItem[] {new StyleItem(-1, Color.black, 1.0F)};

	private StyleItem selected;

	private int styleIndex;

	private float width = 1.0F;

	private Color color = Color.black;

	public static TableDrawingPen getInstance() {
		return INSTANCE;
	}

	public StyleItem[] getStyles() {
		return styles;
	}

	public void setStyles(StyleItem[] styles) {
		if (styles != null) {
			this.styles = styles;
		}
	}

	/** Picks the style at the index of the list (an index outside the list picks none). */
	public void select(int index) {
		selected = (index >= 0 && index < styles.length) ? styles[index] : null;
	}

	/** The style picked last, or null. */
	public StyleItem getSelected() {
		return selected;
	}

	/** The style the pen draws with now: its index, colour and width. */
	public StyleItem getCurrent() {
		return new StyleItem(styleIndex, color, width);
	}

	public void setStyleIndex(int index) {
		styleIndex = index;
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getWidth() {
		return width;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
