package app.solid.image;

/**
 * The format settings a format dialog edits (number, alignment, font, border, fill): a cell style
 * owned by the application or document that opened the dialog.
 */
public class FormatAttributes extends CellStyle {

	public FormatAttributes() {
	}

	public FormatAttributes(Object owner) {
		super(owner);
	}

	// the dialog form: int settings where -1 means "not set, keep what the cells have"

	private int alignOption = -1;

	private int shrinkToFit = -1;

	private int numberCategory = -1;

	private int textOrientation = -1;

	private int mergeState = -1;

	private int wrapState = -1;

	private int dataType;

	private String text;

	private int value;

	public void setHorizontalAlign(int align) {
		this.horizontalAlign = align;
	}

	public int getHorizontalAlign() {
		return this.horizontalAlign;
	}

	public void setVerticalAlign(int align) {
		this.verticalAlign = align;
	}

	public int getVerticalAlign() {
		return this.verticalAlign;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public int getIndent() {
		return this.indent;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return this.rotation;
	}

	public void setNumberPattern(String pattern) {
		this.numberPattern = pattern;
	}

	public String getNumberPattern() {
		return this.numberPattern;
	}

	public void setNumberCategory(int category) {
		this.numberCategory = category;
	}

	public int getNumberCategory() {
		return this.numberCategory;
	}

	public void setAlignOption(int option) {
		this.alignOption = option;
	}

	public int getAlignOption() {
		return this.alignOption;
	}

	public void setShrinkToFit(int state) {
		this.shrinkToFit = state;
	}

	public int getShrinkState() {
		return this.shrinkToFit;
	}

	public void setTextOrientation(int orientation) {
		this.textOrientation = orientation;
	}

	public int getTextOrientation() {
		return this.textOrientation;
	}

	/** 1 merges the cells, 0 splits them, -1 keeps them as they are. */
	public void setMerge(int state) {
		this.mergeState = state;
		this.merged = state == 1;
	}

	public int getMerge() {
		return this.mergeState;
	}

	public void setWrapState(int state) {
		this.wrapState = state;
		this.wrapText = state == 1;
	}

	public int getWrapState() {
		return this.wrapState;
	}

	public void setDataType(int type) {
		this.dataType = type;
	}

	public int getDataType() {
		return this.dataType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/** 1 wraps the text, 0 does not, -1 keeps it as it is. */
	public void setWrapText(int state) {
		this.setWrapState(state);
	}

	/** The font size in points (the style's fontSize, rounded). */
	public int getFontSize() {
		return Math.round(fontSize);
	}

	public void setFontSize(int size) {
		fontSize = size;
		fontSizeSet = true;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String name) {
		fontName = name;
		fontNameSet = true;
	}
}
