package app.text.style;

import java.awt.Color;

/**
 * A line style of the table drawing pen (the style boxes 520/521 of the presentation's table
 * bar): its index in the style list (-1 for none), its colour and its width in points.
 */
public class StyleItem implements Cloneable {

	private int index;

	private Color color;

	private float width;

	public StyleItem(int index, Color color, float width) {
		this.index = index;
		this.color = color;
		this.width = width;
	}

	public int getIndex() {
		return index;
	}

	public Color getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return new StyleItem(index, color, width);
		}
	}
}
