package app.solid.image;

/**
 * The fill pattern chosen in the fill (pattern) page of the format dialogs: the pattern index of
 * a cell style (CellStyle.pattern) and its shading colour. Not b.g.format.FormatResult, the result of a number format.
 */
public class FormatResult implements Cloneable {

	private int patternIndex;

	public FormatResult() {
	}

	public FormatResult(int patternIndex) {
		this.patternIndex = patternIndex;
	}

	public int getPatternIndex() {
		return this.patternIndex;
	}

	public void setPatternIndex(int patternIndex) {
		this.patternIndex = patternIndex;
	}

	/** The cells' shading colour chosen with the pattern; null for none. */
	private java.awt.Color color;

	public java.awt.Color getColor() {
		return this.color;
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	/** A value the dialog starts from (the number format page: the decimal count). */
	private int value;

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/** The font (index in the attribute library) of the style the pattern goes with; -1 for none. */
	private int fontIndex = -1;

	public void setFont(int fontIndex) {
		this.fontIndex = fontIndex;
	}

	public int getFont() {
		return this.fontIndex;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	// The text format a member of a shared session sends: cleared, or a text style (automatic or
	// an index) and a toggle state (-1: none, 0 off, 1 on).
	private boolean cleared;
	private int styleIndex = -1;
	private boolean style;
	private boolean automatic;
	private int toggleState = -1;

	public boolean isCleared() {
		return cleared;
	}

	public void setCleared(boolean cleared) {
		this.cleared = cleared;
	}

	public int getStyleIndex() {
		return styleIndex;
	}

	public void setStyleIndex(int styleIndex) {
		this.styleIndex = styleIndex;
	}

	public boolean hasStyle() {
		return style;
	}

	public void setHasStyle(boolean style) {
		this.style = style;
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}

	public int getToggleState() {
		return toggleState;
	}

	public void setToggleState(int toggleState) {
		this.toggleState = toggleState;
	}
}
