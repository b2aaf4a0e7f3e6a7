package app.solid.image;

import app.editor.ExtendedAttribute;
import app.editor.IWorkbook;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A set of cell format attributes (number format, font, alignment, border, fill) as edited by the
 * format commands and kept in a book's style table. The attributes are public fields, as the format
 * code reads and writes them; copying, merging, comparing and resetting work on all of them.
 */
public class CellStyle implements Cloneable {

	/** The object (book, sheet or document) the style belongs to. */
	protected transient Object owner;

	public float topBorderWidth;

	public float bottomBorderWidth;

	public boolean hasTopBorder;

	public boolean hasBottomBorder;

	public int topBorderStyle;

	public int bottomBorderStyle;

	public float leftBorderWidth;

	public int leftBorderStyle;

	public float rightBorderWidth;

	public boolean hasLeftBorder;

	public int rightBorderStyle;

	public Color topBorderColor;

	public boolean hasRightBorder;

	public float fontSize;

	public boolean hasShadow;

	public int shadowType;

	public int horizontalAlign;

	public Color bottomBorderColor;

	public int formatType;

	public Color fontColor;

	public int topBorderType;

	public boolean leftBorderSet;

	public int level;

	public int bottomBorderType;

	public int alignType;

	public int alignment;

	public int indent;

	public boolean topBorderSet;

	public String formatCode;

	public boolean hasHorizontalAlign;

	public boolean fontColorSet;

	public boolean rightBorderSet;

	public Color leftBorderColor;

	public boolean alignmentSet;

	public boolean bottomBorderSet;

	public boolean dirty;

	public String numberFormat;

	public boolean hasFontSize;

	public int vAlignType;

	public int leftBorderType;

	public boolean hasPattern;

	public Color rightBorderColor;

	public int underline;

	public Color bottomColor;

	public Color leftColor;

	public Color patternColor;

	public boolean verticalText;

	public Color underlineColor;

	public boolean fontSizeSet;

	public boolean hidden;

	public Color topColor;

	public Color rightColor;

	public String fontName;

	public int fontStyle;

	public boolean underlineSet;

	public int overrideKind;

	public boolean merged;

	public int rotation;

	public boolean wrapText;

	public boolean underlineColorSet;

	public int verticalAlign;

	public int rightBorderType;

	public boolean numberFormatSet;

	public String styleName;

	public int script;

	public String numberPattern;

	public boolean fontStyleSet;

	public boolean horizontalAlignSet;

	public int numberFormatType;

	public int fillIndex;

	public boolean hasAlign;

	public boolean valid;

	public Font font;

	public int caps;

	public Color fillColor;

	public int effects;

	public boolean locked;

	public int formatId;

	public boolean hasFontColor;

	public boolean hasIndent;

	public boolean styleNameSet;

	public int leftStyle;

	public float leftWidth;

	public int topStyle;

	public float topWidth;

	public String formatPattern;

	public boolean hasBorder;

	public boolean hasFormat;

	public boolean scriptSet;

	public boolean verticalAlignSet;

	public int rightStyle;

	public float rightWidth;

	public int bottomStyle;

	public float bottomWidth;

	public int pattern;

	public boolean hasVAlign;

	public int strikethrough;

	public boolean quotePrefix;

	public boolean latinFontSet;

	public boolean strikeSet;

	public int strike;

	public boolean indentSet;

	public boolean shrinkToFit;

	public int topLine;

	public int topLeft;

	public int bottomRight;

	public int diagOther;

	public boolean markFlag;

	public boolean fontNameSet;

	public boolean partOfRange;

	public Color color;

	public int effect;

	public int numberFormatId;

	public boolean hasDiagonalDown;

	public boolean hasDiagonalUp;

	public boolean wrapTextSet;

	public boolean cjkFontSet;

	public boolean effectsSet;

	public boolean capsSet;

	public boolean hasFontFormat;

	public int formatCategory;

	public int formatIndex;

	public int fontIndex;

	public String asianFontName;

	public boolean subscript;

	public boolean superscript;

	public boolean rotationSet;

	public int fontId;

	public Color diagonalDownColor;

	public Color diagonalUpColor;

	public boolean hasFill;

	public int styleId;

	public boolean rightDiagonalSet;

	public boolean leftDiagonalSet;

	public int rightDiagonalStyle;

	public int leftDiagonalStyle;

	public String latinFont;

	public String cjkFont;

	public boolean isTextWrap;

	public boolean hasOverride;

	public boolean quoted;

	public Font secondaryFont;

	public int flags;

	public boolean bold;

	public boolean hasNumberFormat;

	public boolean applied;

	public float horizontalBorderWidth;

	public float verticalBorderWidth;

	public int emphasisMark;

	public boolean bottomBorder;

	public boolean italic;

	public boolean fillSet;

	public int underlineChange;

	public boolean effectSet;

	public int underlineType;

	public int lineSpacing;

	public boolean rotated;

	public int state;

	public Color insideHColor;

	public Color insideVColor;

	public boolean changedFlag;

	public int formatKind;

	public boolean patternSet;

	public boolean shrinkToFitSet;

	public int numberCategory;

	public int borderBits;

	public String name;

	public boolean colorSet;

	public boolean contentSet;

	public boolean autoFormat;

	public boolean fixedSize;

	public boolean hasRotation;

	public int wrapMode;

	public boolean textFormat;

	public float borderWidth;

	/** The cell shows its smart tag (CellPopupController) while flagged with a kind (4: a number stored as text). */
	public boolean flagged;

	public int flagType;

	public boolean hasBorderMask;

	public int borderMask;

	public boolean asianFontSet;

	public boolean mergeSet;

	public boolean numberFormatEnabled;

	public boolean linked;

	public boolean customFormat;

	public int index;

	public int vAlign;

	public int diagonalDownStyle;

	public float diagonalDownWidth;

	public int diagonalUpStyle;

	public float diagonalUpWidth;

	public boolean topLineChanged;

	public boolean topLeftChanged;

	public boolean bottomRightChanged;

	public boolean diagOtherChanged;

	public boolean bottomColorChanged;

	public boolean leftColorChanged;

	public int topRight;

	public int bottomLeft;

	public int leftLine;

	public int rightLine;

	public int bottomLine;

	public int diagLine;

	public int diagCross;

	public int fillStyle;

	public Color diagColor;

	public int diagColor2;

	public int rotationMode;

	public int kind;

	public int linkKey;

	public boolean alignOptionSet;

	public float rightDiagonalWidth;

	public Color rightDiagonalColor;

	public float leftDiagonalWidth;

	public Color leftDiagonalColor;

	public boolean needsRefresh;

	public boolean isDefault;

	public String fallbackFont;

	public int fontAttrs;

	public int fillAttrs;

	public int borderAttrs;

	public boolean registered;

	public boolean shared;

	/** Makes the style a copy of its own: no longer the one a style table holds (shared false). */
	/**
	 * Puts the style's text format (bold, italic, underline, strike, alignment, rotation, wrap)
	 * into state and gives it back (how the font metrics measure text in this style).
	 */
	public app.doors.shape.FormatState fillFormatState(app.doors.shape.FormatState state) {
		state.bold = this.bold;
		state.italic = this.italic;
		state.underline = this.underline != 0;
		state.strike = this.strike != 0 || this.strikethrough != 0;
		state.horizontalAlign = (byte) this.horizontalAlign;
		state.verticalAlign = (byte) this.verticalAlign;
		state.rotation = (byte) this.rotation;
		state.wrapText = this.wrapText;
		return state;
	}

	public void detach() {
		this.shared = false;
	}

	/**
	 * Drops the number format part of the style (a date or time typed into a cell that already
	 * has a date or time format keeps the cell's format).
	 */
	/** Clears the "set" marks of the style: a later apply changes only what is set again. */
	public void clearFlags() {
		this.fontStyleSet = false;
		this.hasFontStyle = false;
		this.hasHorizontalAlign = false;
		this.hasTextFormat = false;
		this.hasBorder = false;
		this.hasPattern = false;
		this.fillSet = false;
		this.formatSet = false;
		this.hasFormat = false;
	}

	/** Starts setting the border parts of the style (the borders set before are dropped). */
	public void beginBorders() {
		this.clearBorders();
	}

	/** Ends setting the border parts; the style is marked changed. */
	public void endBorders() {
		this.dirty = true;
	}

	/** The style goes back to the general number format. */
	public void resetNumberFormat() {
		this.numberFormat = null;
		this.formatPattern = null;
		this.formatSet = false;
		this.hasFormat = false;
		this.numberFormatEnabled = false;
		this.formatId = 0;
		this.formatCode = null;
		this.dirty = true;
	}

	/** The cell's marker (a number stored as text...) is cleared. */
	public void clearFlag() {
		this.flagged = false;
	}

	/** The kind of the cell's marker is cleared. */
	public void clearFlagType() {
		this.flagType = 0;
	}

	public void resetDateFormat() {
		this.formatSet = false;
		this.hasFormat = false;
	}

	/**
	 * Readies a copied style to be written into the style table as a style of its own: no longer
	 * shared, and its font made again from its font name, size, bold and italic attributes.
	 */
	public void normalize() {
		this.detach();
		if (this.fontName != null || this.font != null) {
			this.updateFont();
		}
	}

	public boolean hasLink;

	public int linkAddress;

	public String linkText;

	public boolean wrapSet;

	public boolean protectionSet;

	public boolean formatSet;

	public boolean formatChanged;

	public boolean hasFontStyle;

	public boolean hasTextFormat;

	public int borderType;

	public Color borderColor;

	public boolean fontNameChanged;

	public boolean asianFontNameChanged;

	public boolean fontStyleChanged;

	public boolean fontSizeChanged;

	public boolean colorChanged;

	public boolean underlineChanged;

	public boolean underlineColorChanged;

	public boolean strikethroughChanged;

	public boolean scriptChanged;

	public boolean emphasisMarkChanged;

	public boolean capsChanged;

	public int asianFontStyle;

	public int complexFontStyle;

	public boolean textInput;

	public boolean topBorder;

	public int fontStyleChange;

	public boolean emphasisSet;

	public int emphasis;

	public int textDirection;

	public Color firstDiagonalColor;

	public Color secondDiagonalColor;

	public boolean fontFlag;

	public boolean wrapFlag;

	public int zoom;

	public boolean hasLeftMargin;

	public int leftMargin;

	public boolean hasTopMargin;

	public int topMargin;

	public boolean hasRightMargin;

	public int rightMargin;

	public boolean hasBottomMargin;

	public int bottomMargin;

	public boolean enabled;

	/** The format code text of formatId (the number format's parameters), or null. */
	public String formatParam;

	public int leftRightLineType;

	public int doubleStrikethrough;

	public boolean boldSet;

	public boolean italicSet;

	public boolean strikethroughSet;

	public int fontScript;

	public boolean doubleStrikethroughSet;

	public boolean fontScriptSet;

	public int fontFamily;

	public int shadow;

	public boolean shadowSet;

	public int outline;

	public boolean outlineSet;

	public int emboss;

	public boolean embossSet;

	public int engrave;

	public boolean engraveSet;

	public boolean hiddenSet;

	public int charSpacing;

	public int charScale;

	public boolean fontFamilySet;

	public int category;

	public boolean fontChanged;

	public boolean verticalTextSet;

	public boolean merge;

	public boolean alignOption;

	public String mixedWidthFont;

	public int underlineStyle;

	public boolean hasLine;

	public int lineStyle;

	public int noteKind;

	public int id;

	public String fontFormat;

	public String label;

	public boolean noFormat;

	public int borderAIndex;

	public int borderBIndex;

	public boolean hasFontSet;

	public boolean hasTextAlign;

	public int textAlign;

	public boolean hasVertAlign;

	public int vertAlign;

	public int borderIndex;

	public int patternIndex;

	public boolean sheetLevel;

	public boolean columnLevel;

	public boolean rowLevel;

	public boolean refreshView;

	public String secondaryFontName;

	public String symbolFontName;

	public int fontMode;

	public boolean hasAlignH;

	public int alignH;

	public boolean hasAlignV;

	public int alignV;

	public int borderInfo;

	public boolean hasWrap;

	public boolean hasFlags;

	public boolean inDoorRange;

	public int dataType;

	public int indentValue;

	public int numberFlag;

	public boolean skipValues;

	public String dataCode;

	public boolean fitHeight;

	public boolean centered;

	public boolean fontSet;

	public int horizontalBorderStyle;

	public int verticalBorderStyle;

	public int mergeCell;

	public String latinFontName;

	public boolean borderSet;

	public boolean lockedSet;

	public boolean textDirectionSet;

	public int linkId;

	public boolean hasFirstDiagonal;

	public int firstDiagonalStyle;

	public float firstDiagonalWidth;

	public boolean hasSecondDiagonal;

	public int secondDiagonalStyle;

	public float secondDiagonalWidth;

	public boolean firstBorderShown;

	public int firstBorderType;

	public float firstBorderWidth;

	public Color firstBorderColor;

	public boolean secondBorderShown;

	public int secondBorderType;

	public float secondBorderWidth;

	public Color secondBorderColor;

	public boolean thirdBorderShown;

	public int thirdBorderType;

	public float thirdBorderWidth;

	public Color thirdBorderColor;

	public boolean fourthBorderShown;

	public int fourthBorderType;

	public float fourthBorderWidth;

	public Color fourthBorderColor;

	public boolean formatValid;

	public boolean alignSet;

	public boolean drawBorder;

	public boolean customColor;

	public Color textColor;

	public boolean customFont;

	public boolean customUnderline;

	public boolean lineSpacingFlag;

	public boolean verticalAlignFlag;

	public boolean shrinkFlag;

	public boolean formatFlag;

	public boolean alignFlag;

	public boolean rotationFlag;

	public boolean indentFlag;

	public boolean numberFormatFlag;

	public int lockedFlag;

	public int hiddenFlag;

	public String eastAsianFontName;

	public boolean topVisible;

	public boolean bottomVisible;

	public boolean leftVisible;

	public boolean rightVisible;

	public boolean mergeDefined;

	public boolean hasTextDirection;

	public boolean hasVerticalAlign;

	public boolean isSelectable;

	public boolean visible;

	public boolean bordered;

	public boolean boldText;

	public int paddingLeft;

	public int paddingRight;

	public int paddingTop;

	public int paddingBottom;

	public float marginLeft;

	public float marginRight;

	public float marginTop;

	public float marginBottom;

	public boolean fresh;

	public int wrapTextAlt;

	public int topLineType;

	public int bottomLineType;

	public boolean hasInsideHBorder;

	public int insideHLineType;

	public boolean hasInsideVBorder;

	public int insideVLineType;

	public int extraFlags;

	public boolean defaultStyle;

	public boolean commentFlag;

	public int markLevel;

	public boolean rangeFlag;

	public int rangeLevel;

	public boolean fullColumn;

	public int innerHorizontalStyle;

	public Color innerHorizontalColor;

	public float innerHorizontalWidth;

	public int innerVerticalStyle;

	public Color innerVerticalColor;

	public float innerVerticalWidth;

	public Object latinFontInfo;

	public Object cjkFontInfo;

	public boolean isTextFormat;

	public String defaultFont;

	public String fullWidthFont;

	public boolean hasUnderline;

	public int alignCode;

	public int sizeLevel;

	public boolean protectedFlag;

	public int charsetCode;

	public int customData;

	public boolean hasMark;

	public int markType;

	public String formatText;

	public boolean affectsLeft;

	public boolean affectsTop;

	public boolean affectsRight;

	public boolean affectsBottom;

	public int wrapped;

	public String altFontName;

	public String eastAsiaFontName;

	public int styleFlags;

	public boolean hasBorderA;

	public float borderAWidth;

	public boolean hasBorderB;

	public float borderBWidth;

	public int colorIndex;

	public boolean hasProtect;

	public boolean protectOn;

	public boolean hasRight;

	public boolean hasLeft;

	public boolean hasTop;

	public boolean hasBottom;

	public boolean formulaHidden;

	public boolean named;

	/** Attributes kept by emo.sheet.AttributeTable beside the fields ("kind=value;..."), or null. */
	public String attrKey;

	/** Position (row and column code) of the cell the style was taken from, -1 when none. */
	private int cellPosition = -1;

	public CellStyle() {
	}

	public CellStyle(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return this.owner;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	private static Field[] attributeFields() {
		java.util.ArrayList<Field> list = new java.util.ArrayList<Field>();
		for (Field f : CellStyle.class.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isPublic(m) && !Modifier.isStatic(m)) {
				list.add(f);
			}
		}
		return list.toArray(new Field[list.size()]);
	}

	private static final Field[] FIELDS = attributeFields();

	/** The "...Set" flags by the name of the attribute they mark (boldSet under "bold"). */
	private static final java.util.HashMap<String, Field> SET_FLAGS = new java.util.HashMap<String, Field>();
	static {
		for (Field f : FIELDS) {
			if (f.getName().endsWith("Set") && f.getType() == boolean.class) {
				SET_FLAGS.put(f.getName().substring(0, f.getName().length() - 3), f);
			}
		}
	}

	private static boolean isDefault(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof Boolean) {
			return !((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() == 0;
		}
		return false;
	}

	/**
	 * The paint that fills cells of this style: its fill colour, null when it has no fill. The
	 * store, attribute row and index name the style's attribute set; the colour is kept in the
	 * style itself.
	 */
	public java.awt.Paint getPaint(emo.doors.AttrStore store, int row, int index) {
		return this.fillColor;
	}

	/** Takes the fill pattern chosen in a format dialog, and its shading colour where one was chosen. */
	public void applyPattern(FormatResult fill) {
		if (fill == null) {
			return;
		}
		this.pattern = fill.getPatternIndex();
		this.patternSet = true;
		if (fill.getColor() != null) {
			this.setFillColor(null, fill.getColor());
		}
	}

	/**
	 * Takes the alignment settings of a format dialog: the alignments, indent and rotation, and
	 * wrap, shrink-to-fit and merge where the dialog decided them (their state is not -1).
	 */
	public void applyAlignment(FormatAttributes alignment) {
		if (alignment == null) {
			return;
		}
		this.horizontalAlign = alignment.horizontalAlign;
		this.horizontalAlignSet = true;
		this.verticalAlign = alignment.verticalAlign;
		this.verticalAlignSet = true;
		this.indent = alignment.indent;
		this.rotation = alignment.rotation;
		this.rotationSet = true;
		if (alignment.getWrapState() != -1) {
			this.wrapText = alignment.getWrapState() == 1;
			this.wrapTextSet = true;
		}
		if (alignment.getShrinkState() != -1) {
			this.shrinkToFit = alignment.getShrinkState() == 1;
			this.shrinkToFitSet = true;
		}
		if (alignment.getMerge() != -1) {
			this.merged = alignment.getMerge() == 1;
		}
	}

	/**
	 * The attributes as the format dialog edits them: a copy of style when it is a cell style,
	 * else of this style.
	 */
	public FormatAttributes getAttributes(Object style) {
		FormatAttributes attributes = new FormatAttributes();
		attributes.copyFrom(style instanceof CellStyle ? (CellStyle) style : this);
		return attributes;
	}

	/** Copies every attribute of the other style into this one. */
	public void copyFrom(CellStyle other) {
		if (other == null) {
			return;
		}
		try {
			for (Field f : FIELDS) {
				f.set(this, f.get(other));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		this.cellPosition = other.cellPosition;
	}

	/** Gives the four sides the border line style (1 thin); the other border attributes stay. */
	public void setBorderStyle(int style) {
		this.topBorderStyle = style;
		this.bottomBorderStyle = style;
		this.leftBorderStyle = style;
		this.rightBorderStyle = style;
	}

	/**
	 * Takes over every attribute the other style sets (non-default values, and the values whose
	 * "...Set" flag it has on, such as bold off with boldSet); the rest stays.
	 */
	public void mergeFrom(CellStyle other) {
		if (other == null) {
			return;
		}
		try {
			for (Field f : FIELDS) {
				Object v = f.get(other);
				Field flag = SET_FLAGS.get(f.getName());
				if (!isDefault(v) || flag != null && flag.getBoolean(other)) {
					f.set(this, v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void merge(CellStyle other) {
		this.mergeFrom(other);
	}

	/**
	 * Whether this style has every attribute the other one sets (its non-default values), as a
	 * find by format asks; an empty other style matches any.
	 */
	public boolean containsAttributesOf(CellStyle other) {
		if (other == null) {
			return true;
		}
		try {
			for (Field f : FIELDS) {
				Object v = f.get(other);
				if (!isDefault(v) && !java.util.Objects.equals(v, f.get(this))) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Sets every attribute back to its default. */
	public void reset() {
		this.copyFrom(new CellStyle(this.owner));
	}

	/** Whether no attribute is set. */
	public boolean isEmpty() {
		try {
			for (Field f : FIELDS) {
				if (!isDefault(f.get(this))) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CellStyle)) {
			return false;
		}
		try {
			for (Field f : FIELDS) {
				if (!java.util.Objects.equals(f.get(this), f.get(o))) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	@Override
	public int hashCode() {
		int h = 1;
		try {
			for (Field f : FIELDS) {
				h = 31 * h + java.util.Objects.hashCode(f.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return h;
	}

	public void setFillColor(IWorkbook book, Color color) {
		this.fillColor = color;
		this.fillSet = true;
		this.dirty = true;
	}

	public void applyColor(IWorkbook book, Color color) {
		this.setFillColor(book, color);
	}

	/** Takes the parts of a fill that are set (pattern >= 0, colours not null). */
	public void applyFill(app.style.parts.FillStyle fill) {
		if (fill == null) {
			return;
		}
		if (fill.getPattern() >= 0) {
			this.pattern = fill.getPattern();
			this.patternSet = true;
			this.hasPattern = true;
		}
		if (fill.getPatternColor() != null) {
			this.patternColor = fill.getPatternColor();
		}
		if (fill.getBackgroundColor() != null) {
			this.setFillColor(null, fill.getBackgroundColor());
		}
		this.dirty = true;
	}

	/** Takes the font name, size and colour of font settings where they are set. */
	public void applyBorder(app.solid.image.style.BorderStyle font) {
		if (font == null) {
			return;
		}
		String name = font.getLatinFontName() != null ? font.getLatinFontName() : font.getAsianFontName();
		if (name != null) {
			this.fontName = name;
			this.fontNameSet = true;
		}
		if (font.getFontSize() > 0) {
			this.fontSize = font.getFontSize();
			this.fontSizeSet = true;
		}
		if (font.getFontColor() != null) {
			this.setFontColor(null, font.getFontColor());
		}
		this.dirty = true;
	}

	public void setColor(Object owner, Color color) {
		this.setFillColor(null, color);
	}

	public void setFontColor(IWorkbook book, Color color) {
		this.fontColor = color;
		this.fontColorSet = true;
		this.dirty = true;
	}

	public void setBackground(ExtendedAttribute cell, Color color) {
		this.setFillColor(null, color);
	}

	public void setBackground(IWorkbook book, Color color) {
		this.setFillColor(book, color);
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		this.boldSet = true;
		this.dirty = true;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		this.italicSet = true;
		this.dirty = true;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
		this.rotationSet = true;
		this.dirty = true;
	}

	/** The baseline shift of the text that goes with a text effect (1 and 2: the two kinds of effect text). */
	public byte baseline;

	public boolean baselineSet;

	public void setBaseline(byte baseline) {
		this.baseline = baseline;
		this.baselineSet = true;
		this.dirty = true;
	}

	public void setShadow(boolean shadow) {
		this.hasShadow = shadow;
		this.dirty = true;
	}

	public void setMerged(boolean merged) {
		this.merged = merged;
		this.dirty = true;
	}

	public void setWrapText(boolean wrap) {
		this.wrapText = wrap;
		this.dirty = true;
	}

	/** Whether the style changes what decides a row's height (font size, wrapping, rotation, vertical text). */
	public boolean affectsRowHeight() {
		return this.fontSizeSet || this.hasFontSize || this.wrapText || this.verticalText || this.rotation != 0;
	}

	public int getCellPosition() {
		return this.cellPosition;
	}

	public void setCellPosition(int position) {
		this.cellPosition = position;
	}

	/** Copies the attributes whose field names contain one of the words (any case). */
	private void copyGroup(CellStyle other, String... words) {
		if (other == null) {
			return;
		}
		try {
			for (Field f : FIELDS) {
				String n = f.getName().toLowerCase();
				for (String w : words) {
					if (n.contains(w)) {
						f.set(this, f.get(other));
						break;
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the attributes whose field names start with the prefix back to their defaults. */
	private void clearGroup(String prefix) {
		CellStyle blank = new CellStyle(this.owner);
		try {
			for (Field f : FIELDS) {
				if (f.getName().startsWith(prefix) && !f.getName().endsWith("Margin")) {
					f.set(this, f.get(blank));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void copyFont(CellStyle other) {
		this.copyGroup(other, "font", "bold", "italic", "underline", "strike", "script", "caps", "effect");
	}

	public void copyFill(CellStyle other) {
		this.copyGroup(other, "fill", "background");
	}

	public void copyPattern(CellStyle other) {
		this.copyGroup(other, "pattern");
	}

	public void copyTextAlign(CellStyle other) {
		this.copyGroup(other, "horizontalalign", "aligntype", "alignment", "indent", "wrap");
	}

	public void copyVertAlign(CellStyle other) {
		this.copyGroup(other, "verticalalign", "valign");
	}

	public void copyBorder(CellStyle other) {
		this.copyGroup(other, "border", "diagonal");
		if (other != null) {
			this.hasTop = other.hasTop;
			this.hasBottom = other.hasBottom;
			this.hasLeft = other.hasLeft;
			this.hasRight = other.hasRight;
		}
	}

	/** Sets the border lines (and diagonals) back to none. */
	public void clearBorders() {
		this.copyBorder(new CellStyle(this.owner));
	}

	/** Sets the font attributes back to their defaults. */
	public void clearFont() {
		this.copyFont(new CellStyle(this.owner));
	}

	public void copyBorders(CellStyle other) {
		this.copyBorder(other);
	}

	public void clearLeft() {
		this.clearGroup("left");
		this.hasLeft = false;
		this.hasLeftBorder = false;
	}

	public void clearRight() {
		this.clearGroup("right");
		this.hasRight = false;
		this.hasRightBorder = false;
	}

	public void clearTop() {
		this.clearGroup("top");
		this.hasTop = false;
		this.hasTopBorder = false;
	}

	public void clearBottom() {
		this.clearGroup("bottom");
		this.hasBottom = false;
		this.hasBottomBorder = false;
	}

	/** A copy of this style with no border on any side and no diagonal. */
	public CellStyle withoutBorders() {
		CellStyle copy = (CellStyle) this.clone();
		copy.clearTop();
		copy.clearBottom();
		copy.clearLeft();
		copy.clearRight();
		copy.clearGroup("diagonal");
		copy.hasDiagonalDown = false;
		copy.hasDiagonalUp = false;
		return copy;
	}

	/** Copies the attributes of one side (fields named with the prefix, and its has-flags). */
	private void copySide(CellStyle other, String prefix, String flag) {
		if (other == null) {
			return;
		}
		try {
			for (Field f : FIELDS) {
				String n = f.getName();
				if (n.startsWith(prefix) || n.startsWith("has" + flag)) {
					f.set(this, f.get(other));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void copyTop(CellStyle other) {
		this.copySide(other, "top", "Top");
	}

	public void copyBottom(CellStyle other) {
		this.copySide(other, "bottom", "Bottom");
	}

	public void copyLeft(CellStyle other) {
		this.copySide(other, "left", "Left");
	}

	public void copyRight(CellStyle other) {
		this.copySide(other, "right", "Right");
	}

	public void copyDiagonalDown(CellStyle other) {
		this.copySide(other, "diagonalDown", "DiagonalDown");
	}

	public void copyDiagonalUp(CellStyle other) {
		this.copySide(other, "diagonalUp", "DiagonalUp");
	}

	public boolean hasBorders() {
		return this.hasTopBorder || this.hasBottomBorder || this.hasLeftBorder || this.hasRightBorder || this.hasTop
				|| this.hasBottom || this.hasLeft || this.hasRight;
	}

	/** Whether the format (of a sheet) applies to all rows / all columns. */
	public boolean spansRows;
	public boolean spansColumns;

	/** Whether cells with this format show something without a value: borders, a fill pattern or a shadow. */
	public boolean isVisibleIn(app.editor.IWorkbook book) {
		return this.hasBorders() || this.hasPattern || this.hasShadow;
	}

	/** Whether the format marks a header cell of a list: bold text, or what isVisibleIn shows (borders, fill, shadow). */
	public boolean isHeaderStyle(app.editor.IWorkbook book) {
		return this.bold || isVisibleIn(book);
	}

	/** Takes the attributes this style does not set from the other one. */
	public void applyDefaults(CellStyle other) {
		if (other == null) {
			return;
		}
		try {
			for (Field f : FIELDS) {
				if (isDefault(f.get(this))) {
					f.set(this, f.get(other));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes font from the font name, size, bold and italic attributes. */
	public void updateFont() {
		int style = (this.bold ? Font.BOLD : 0) | (this.italic ? Font.ITALIC : 0);
		String name = this.fontName != null ? this.fontName : (this.font != null ? this.font.getName() : "Dialog");
		int size = this.fontSize > 0 ? Math.round(this.fontSize) : (this.font != null ? this.font.getSize() : 12);
		this.font = new Font(name, style, size);
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public boolean isRotated() {
		return this.rotation != 0;
	}

	/** How the style is applied to the cells it is set on (CellFill sets 4 for a fill). */
	private byte applyMode;

	public void setApplyMode(byte applyMode) {
		this.applyMode = applyMode;
	}

	public byte getApplyMode() {
		return this.applyMode;
	}

	/** Takes the number format of a format result: its format id (and code when it has one); enables the number format. */
	public void setNumberFormat(b.g.format.FormatResult result) {
		if (result == null) {
			return;
		}
		this.numberFormatEnabled = true;
		this.formatId = result.getFormatId();
		if (result.getFormatCode() != null) {
			this.formatCode = result.getFormatCode();
		}
	}
}
