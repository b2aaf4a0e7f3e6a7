package app.solid.image;

/**
 * The fill pattern chosen in the fill (pattern) page of the format dialogs: the pattern index of
 * a cell style (CellStyle.pattern). Not b.g.format.FormatResult, the result of a number format.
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
}
