package app.doc.model.style;

import java.awt.Color;

/**
 * A fill or shadow of an equation box: its type (pattern / shadow kind; -1 none), foreground and
 * background colour, the shadow's offset, spread and colour.
 */
public class ShapeFill {

	private int type;
	private Color foreground;
	private Color background;
	private Color color;
	private int offset;
	private int spread;

	public ShapeFill(int type, Color foreground, Color background) {
		this.type = type;
		this.foreground = foreground;
		this.background = background;
	}

	public int getType() {
		return type;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getSpread() {
		return spread;
	}

	public void setSpread(int spread) {
		this.spread = spread;
	}
}
