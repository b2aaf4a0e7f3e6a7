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

	// the alignment and protection pages of the cell format dialog (emo.ss.dialog.format
	// AlignmentPanel, VerticalTextButton, ProtectionPanel). Check states there are 0 off,
	// 1 mixed (no common value) and 2 on.

	private int distributeState;

	private boolean lockMixed;

	private boolean hideFormulaMixed;

	private boolean mergeAllowed = true;

	private static int toCheckState(int state) {
		return state == 1 ? 2 : state == 0 ? 0 : 1;
	}

	private static int fromCheckState(int check) {
		return check == 2 ? 1 : check == 0 ? 0 : -1;
	}

	/** 0 vertical (stacked) text, 1 horizontal text. */
	public int getTextMode() {
		return this.verticalText ? 0 : 1;
	}

	/** 0 makes the text vertical (stacked), any other value horizontal. */
	public void setVerticalText(int mode) {
		this.verticalText = mode == 0;
	}

	/** The text angle in degrees (-90..90; 100: no common angle). */
	public int getDegree() {
		return this.rotation;
	}

	public void setDegree(int degree) {
		this.rotation = degree;
	}

	/** 0 left to right, 1 right to left. */
	public int getTextDirection() {
		return this.textDirection;
	}

	public void setTextDirection(int direction) {
		this.textDirection = direction;
	}

	/** The check state of "distributed (justify both ends)". */
	public int getDistribute() {
		return this.distributeState;
	}

	public void setDistribute(int check) {
		this.distributeState = check;
	}

	/** The check state of wrap text (the wrap state: 1 on, 0 off, -1 keep). */
	public int getWrap() {
		return toCheckState(this.getWrapState());
	}

	public void setWrap(int check) {
		this.setWrapState(fromCheckState(check));
	}

	/** The check state of shrink to fit (the shrink state: 1 on, 0 off, -1 keep). */
	public int getShrink() {
		return toCheckState(this.getShrinkState());
	}

	public void setShrink(int check) {
		int state = fromCheckState(check);
		this.setShrinkToFit(state);
		if (state >= 0) {
			((CellStyle) this).shrinkToFit = state == 1;
			this.shrinkToFitSet = true;
		}
	}

	/** False when the cells may not be merged or split here (the merge box is then disabled). */
	public boolean isProtected() {
		return this.mergeAllowed;
	}

	public void setProtected(boolean mergeAllowed) {
		this.mergeAllowed = mergeAllowed;
	}

	/** 1 locked, 0 not locked, -1 mixed over the selection. */
	public int getLockState() {
		return this.lockMixed ? -1 : this.locked ? 1 : 0;
	}

	public void setLockState(int state) {
		this.lockMixed = state == -1;
		if (state >= 0) {
			this.locked = state == 1;
			this.lockedSet = true;
		}
	}

	/** 1 formula hidden, 0 shown, -1 mixed over the selection. */
	public int getHideFormulaState() {
		return this.hideFormulaMixed ? -1 : this.hidden ? 1 : 0;
	}

	public void setHideFormulaState(int state) {
		this.hideFormulaMixed = state == -1;
		if (state >= 0) {
			this.hidden = state == 1;
			this.formulaHidden = state == 1;
			this.hiddenSet = true;
		}
	}

	/** The text of the format code as the number format tab shows it (set by the chart dialogs). */
	private String codeText;

	/** The index of the format in the built-in list, -1 for a custom code. */
	private int formatIndex = -1;

	/** The value the number format tab shows its sample with. */
	private double sampleValue;

	public void setCodeText(String text) {
		this.codeText = text;
	}

	public String getCodeText() {
		return codeText;
	}

	public void setFormatIndex(int index) {
		this.formatIndex = index;
	}

	public int getFormatIndex() {
		return formatIndex;
	}

	public void setSampleValue(double value) {
		this.sampleValue = value;
	}

	public double getSampleValue() {
		return sampleValue;
	}
}
