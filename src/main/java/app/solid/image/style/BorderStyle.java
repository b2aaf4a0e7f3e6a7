package app.solid.image.style;

import emo.doors.DocumentUnits;

import java.awt.Color;

/**
 * The character attributes the font dialogs edit (font names, size, style, colours, effects, spacing),
 * with the session-wide defaults the font boxes read.
 * <p>
 * Each attribute keeps its value and a "changed" mark: the dialogs set the values while the user works
 * and mark the attributes that differ from what they started with (the find dialog marks the ones it
 * searches for); whoever applies the style applies only the marked ones. Effects (strike, shadow,
 * caps...) are byte codes as the dialogs' three-state boxes give them; sizes are points, -1 when not
 * given.
 */
public class BorderStyle implements Cloneable, app.engine.style.TextFormat {
    /** The font sizes offered by the font size box (FontListSource.buildSizeList); null until first set. */
    public static String[] fontSizes;


    /** The font name the font boxes fall back to. */
    public static String defaultFontName = DocumentUnits.DEFAULT_FONT_NAME;

    /** The default font of Latin text. */
    public static String defaultLatinName = "Times New Roman";

    /** The default font of East Asian text. */
    public static String defaultAsianName = DocumentUnits.DEFAULT_FONT_NAME;

    /** True when the last size read from text was a size name (such as a Chinese size name). */
    public static boolean namedSize;

    /** True when the size chosen in the font dialog is one of the listed sizes. */
    public static boolean sizeIsStandard;

    /** True when spacing is measured in character units rather than points. */
    public static boolean useCharUnits;

    /**
     * The text the font dialog's preview shows (the selected text the style was read from), or
     * null: the preview then shows a sample in the style's fonts.
     */
    public String previewText;

    /** The style the font dialog opened from the application hands back its result in. */
    private static BorderStyle instance;

    /** The style the font dialog hands its result back in. */
    public static synchronized BorderStyle getInstance() {
        if (instance == null) {
            instance = new BorderStyle(true);
        }
        return instance;
    }

    private static final int LATIN_NAME = 0, ASIAN_NAME = 1, COMPLEX_NAME = 2, FONT_SIZE = 3, COMPLEX_SIZE = 4,
            FONT_STYLE = 5, COMPLEX_STYLE = 6, FONT_COLOR = 7, FONT_COLOR_INDEX = 8, UNDERLINE_STYLE = 9,
            UNDERLINE_COLOR = 10, UNDERLINE_COLOR_INDEX = 11, EMPHASIS_MARK = 12, STRIKE = 13, DOUBLE_STRIKE = 14,
            SUPERSCRIPT = 15, SUBSCRIPT = 16, SHADOW = 17, HOLLOW = 18, EMBOSS = 19, ENGRAVE = 20, SMALL_CAPS = 21,
            ALL_CAPS = 22, HIDDEN = 23, AUTO_SCALE = 24, SCALE = 25, SPACING = 26, SPACING_TYPE = 27, POSITION = 28,
            POSITION_TYPE = 29, KERNING = 30, SNAP_TO_GRID = 31, REMAINING_STATE = 32;

    /** The "changed" marks, one bit per attribute. */
    private long changed;

    private String latinFontName, asianFontName, complexFontName;
    private float fontSize = -1, complexFontSize = -1;
    private byte fontStyle, complexFontStyle;
    private Color fontColor, underlineColor;
    private boolean fontColorAuto, underlineColorAuto;
    private int fontColorIndex = -1, underlineColorIndex = -1;
    private int underlineStyle, emphasisMark;
    private byte strikethrough, doubleStrikethrough, superscript, subscript, shadow, hollow, emboss, engrave;
    private byte smallCaps, allCaps, hidden, autoScale, remainingState;
    private float scale = 1, spacing, position, kerning;
    private int spacingType, positionType, snapToGrid;

    /** A style with no attribute given. */
    public BorderStyle() {
    }

    /**
     * A style with no attribute given when blank; otherwise the Latin and East Asian fonts start as
     * the session defaults.
     */
    /** The text range {start, end} the style applies to; null for the whole selection. */
    private long[] applyRange;

    public long[] getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(long[] applyRange) {
        this.applyRange = applyRange;
    }

    public BorderStyle(boolean blank) {
        if (!blank) {
            latinFontName = defaultLatinName;
            asianFontName = defaultAsianName;
        }
    }

    /** The text the preview shows (see previewText). */
    public String getPreviewContext() {
        return previewText;
    }

    private boolean isMarked(int attr) {
        return (changed & (1L << attr)) != 0;
    }

    private void mark(int attr, boolean on) {
        if (on) {
            changed |= 1L << attr;
        } else {
            changed &= ~(1L << attr);
        }
    }

    /** True when any attribute is marked changed. */
    public boolean isChanged() {
        return changed != 0;
    }

    /** Clears every value and mark. */
    public void reset() {
        BorderStyle blank = new BorderStyle(true);
        changed = 0;
        latinFontName = blank.latinFontName;
        asianFontName = blank.asianFontName;
        complexFontName = blank.complexFontName;
        fontSize = blank.fontSize;
        complexFontSize = blank.complexFontSize;
        fontStyle = blank.fontStyle;
        complexFontStyle = blank.complexFontStyle;
        fontColor = blank.fontColor;
        underlineColor = blank.underlineColor;
        fontColorAuto = blank.fontColorAuto;
        underlineColorAuto = blank.underlineColorAuto;
        fontColorIndex = blank.fontColorIndex;
        underlineColorIndex = blank.underlineColorIndex;
        underlineStyle = blank.underlineStyle;
        emphasisMark = blank.emphasisMark;
        strikethrough = doubleStrikethrough = superscript = subscript = shadow = hollow = emboss = engrave = 0;
        smallCaps = allCaps = hidden = autoScale = remainingState = 0;
        scale = blank.scale;
        spacing = blank.spacing;
        position = blank.position;
        kerning = blank.kerning;
        spacingType = blank.spacingType;
        positionType = blank.positionType;
        snapToGrid = blank.snapToGrid;
        borderWidth = blank.borderWidth;
        useBase = blank.useBase;
        previewText = blank.previewText;
        applyRange = blank.applyRange;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    // ---- font names

    public String getLatinFontName() {
        return latinFontName;
    }

    public void setLatinFontName(String name) {
        latinFontName = name;
    }

    public boolean isLatinFontNameChanged() {
        return isMarked(LATIN_NAME);
    }

    public void setLatinFontNameChanged(boolean on) {
        mark(LATIN_NAME, on);
    }

    public String getAsianFontName() {
        return asianFontName;
    }

    public void setAsianFontName(String name) {
        asianFontName = name;
    }

    public boolean isAsianFontNameChanged() {
        return isMarked(ASIAN_NAME);
    }

    public void setAsianFontNameChanged(boolean on) {
        mark(ASIAN_NAME, on);
    }

    public String getComplexFontName() {
        return complexFontName;
    }

    public void setComplexFontName(String name) {
        complexFontName = name;
    }

    public boolean isComplexFontNameChanged() {
        return isMarked(COMPLEX_NAME);
    }

    public void setComplexFontNameChanged(boolean on) {
        mark(COMPLEX_NAME, on);
    }

    // ---- sizes and styles

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float size) {
        fontSize = size;
    }

    public boolean isFontSizeChanged() {
        return isMarked(FONT_SIZE);
    }

    public void setFontSizeChanged(boolean on) {
        mark(FONT_SIZE, on);
    }

    public float getComplexFontSize() {
        return complexFontSize;
    }

    public void setComplexFontSize(float size) {
        complexFontSize = size;
    }

    public boolean isComplexFontSizeChanged() {
        return isMarked(COMPLEX_SIZE);
    }

    public void setComplexFontSizeChanged(boolean on) {
        mark(COMPLEX_SIZE, on);
    }

    /** The style index of the font as the style lists order it (FontTables.fontStyles): 0 regular, 1 bold, 2 italic, 3 bold italic. */
    public byte getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int style) {
        fontStyle = (byte) style;
    }

    public boolean isFontStyleChanged() {
        return isMarked(FONT_STYLE);
    }

    public void setFontStyleChanged(boolean on) {
        mark(FONT_STYLE, on);
    }

    public byte getComplexFontStyle() {
        return complexFontStyle;
    }

    public void setComplexFontStyle(int style) {
        complexFontStyle = (byte) style;
    }

    public boolean isComplexFontStyleChanged() {
        return isMarked(COMPLEX_STYLE);
    }

    public void setComplexFontStyleChanged(boolean on) {
        mark(COMPLEX_STYLE, on);
    }

    // ---- colours and underline

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color color) {
        fontColor = color;
    }

    public boolean isFontColorAuto() {
        return fontColorAuto;
    }

    public void setFontColorAuto(boolean auto) {
        fontColorAuto = auto;
    }

    public boolean isFontColorChanged() {
        return isMarked(FONT_COLOR);
    }

    public void setFontColorChanged(boolean on) {
        mark(FONT_COLOR, on);
    }

    /** True when no font colour was given (not marked). */
    public boolean isColorUnset() {
        return !isMarked(FONT_COLOR);
    }

    public int getFontColorIndex() {
        return fontColorIndex;
    }

    public void setFontColorIndex(int index) {
        fontColorIndex = index;
    }

    public boolean isFontColorIndexChanged() {
        return isMarked(FONT_COLOR_INDEX);
    }

    public void setFontColorIndexChanged(boolean on) {
        mark(FONT_COLOR_INDEX, on);
    }

    public int getUnderlineStyle() {
        return underlineStyle;
    }

    public void setUnderlineStyle(int style) {
        underlineStyle = style;
    }

    public boolean isUnderlineStyleChanged() {
        return isMarked(UNDERLINE_STYLE);
    }

    public void setUnderlineStyleChanged(boolean on) {
        mark(UNDERLINE_STYLE, on);
    }

    public Color getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(Color color) {
        underlineColor = color;
    }

    public boolean isUnderlineColorAuto() {
        return underlineColorAuto;
    }

    public void setUnderlineColorAuto(boolean auto) {
        underlineColorAuto = auto;
    }

    public boolean isUnderlineColorChanged() {
        return isMarked(UNDERLINE_COLOR);
    }

    public void setUnderlineColorChanged(boolean on) {
        mark(UNDERLINE_COLOR, on);
    }

    /** True when no underline colour was given (not marked). */
    public boolean isUnderlineColorUnset() {
        return !isMarked(UNDERLINE_COLOR);
    }

    public int getUnderlineColorIndex() {
        return underlineColorIndex;
    }

    public void setUnderlineColorIndex(int index) {
        underlineColorIndex = index;
    }

    public boolean isUnderlineColorIndexChanged() {
        return isMarked(UNDERLINE_COLOR_INDEX);
    }

    public void setUnderlineColorIndexChanged(boolean on) {
        mark(UNDERLINE_COLOR_INDEX, on);
    }

    public int getEmphasisMark() {
        return emphasisMark;
    }

    public void setEmphasisMark(int mark) {
        emphasisMark = mark;
    }

    public boolean isEmphasisMarkChanged() {
        return isMarked(EMPHASIS_MARK);
    }

    public void setEmphasisMarkChanged(boolean on) {
        mark(EMPHASIS_MARK, on);
    }

    // ---- effects (byte codes of the three-state boxes)

    public byte getStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(byte code) {
        strikethrough = code;
    }

    public boolean isStrikethroughChanged() {
        return isMarked(STRIKE);
    }

    public void setStrikethroughChanged(boolean on) {
        mark(STRIKE, on);
    }

    public byte getDoubleStrikethrough() {
        return doubleStrikethrough;
    }

    public void setDoubleStrikethrough(byte code) {
        doubleStrikethrough = code;
    }

    public boolean isDoubleStrikethroughChanged() {
        return isMarked(DOUBLE_STRIKE);
    }

    public void setDoubleStrikethroughChanged(boolean on) {
        mark(DOUBLE_STRIKE, on);
    }

    public byte getSuperscript() {
        return superscript;
    }

    public void setSuperscript(byte code) {
        superscript = code;
    }

    public boolean isSuperscriptChanged() {
        return isMarked(SUPERSCRIPT);
    }

    public void setSuperscriptChanged(boolean on) {
        mark(SUPERSCRIPT, on);
    }

    public byte getSubscript() {
        return subscript;
    }

    public void setSubscript(byte code) {
        subscript = code;
    }

    public boolean isSubscriptChanged() {
        return isMarked(SUBSCRIPT);
    }

    public void setSubscriptChanged(boolean on) {
        mark(SUBSCRIPT, on);
    }

    public byte getShadow() {
        return shadow;
    }

    public void setShadow(byte code) {
        shadow = code;
    }

    public boolean isShadowChanged() {
        return isMarked(SHADOW);
    }

    public void setShadowChanged(boolean on) {
        mark(SHADOW, on);
    }

    /** The outline (hollow) effect. */
    public byte getHollow() {
        return hollow;
    }

    public void setHollow(byte code) {
        hollow = code;
    }

    public boolean isHollowChanged() {
        return isMarked(HOLLOW);
    }

    public void setHollowChanged(boolean on) {
        mark(HOLLOW, on);
    }

    public byte getEmboss() {
        return emboss;
    }

    public void setEmboss(byte code) {
        emboss = code;
    }

    public boolean isEmbossChanged() {
        return isMarked(EMBOSS);
    }

    public void setEmbossChanged(boolean on) {
        mark(EMBOSS, on);
    }

    public byte getEngrave() {
        return engrave;
    }

    public void setEngrave(byte code) {
        engrave = code;
    }

    public boolean isEngraveChanged() {
        return isMarked(ENGRAVE);
    }

    public void setEngraveChanged(boolean on) {
        mark(ENGRAVE, on);
    }

    public byte getSmallCaps() {
        return smallCaps;
    }

    public void setSmallCaps(byte code) {
        smallCaps = code;
    }

    public boolean isSmallCapsChanged() {
        return isMarked(SMALL_CAPS);
    }

    public void setSmallCapsChanged(boolean on) {
        mark(SMALL_CAPS, on);
    }

    public byte getAllCaps() {
        return allCaps;
    }

    public void setAllCaps(byte code) {
        allCaps = code;
    }

    public boolean isAllCapsChanged() {
        return isMarked(ALL_CAPS);
    }

    public void setAllCapsChanged(boolean on) {
        mark(ALL_CAPS, on);
    }

    public byte getHidden() {
        return hidden;
    }

    public void setHidden(byte code) {
        hidden = code;
    }

    public boolean isHiddenChanged() {
        return isMarked(HIDDEN);
    }

    public void setHiddenChanged(boolean on) {
        mark(HIDDEN, on);
    }

    public byte getAutoScale() {
        return autoScale;
    }

    public void setAutoScale(byte code) {
        autoScale = code;
    }

    /** The state the find dialog sets for the attributes it does not list. */
    public byte getRemainingState() {
        return remainingState;
    }

    public void setRemainingState(byte code) {
        remainingState = code;
    }

    public void setRemainingStateChanged(boolean on) {
        mark(REMAINING_STATE, on);
    }

    // ---- scale, spacing, position

    /** The character width scale (1 = 100%). */
    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isScaleChanged() {
        return isMarked(SCALE);
    }

    public void setScaleChanged(boolean on) {
        mark(SCALE, on);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public boolean isSpacingChanged() {
        return isMarked(SPACING);
    }

    public void setSpacingChanged(boolean on) {
        mark(SPACING, on);
    }

    public int getSpacingType() {
        return spacingType;
    }

    public void setSpacingType(int type) {
        spacingType = type;
    }

    public boolean isSpacingTypeChanged() {
        return isMarked(SPACING_TYPE);
    }

    public void setSpacingTypeChanged(boolean on) {
        mark(SPACING_TYPE, on);
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public boolean isPositionChanged() {
        return isMarked(POSITION);
    }

    public void setPositionChanged(boolean on) {
        mark(POSITION, on);
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int type) {
        positionType = type;
    }

    public boolean isPositionTypeChanged() {
        return isMarked(POSITION_TYPE);
    }

    public void setPositionTypeChanged(boolean on) {
        mark(POSITION_TYPE, on);
    }

    /** The size from which the font is kerned, 0 when it is not. */
    public float getKerning() {
        return kerning;
    }

    public void setKerning(float size) {
        kerning = size;
    }

    public boolean isKerningChanged() {
        return isMarked(KERNING);
    }

    public void setKerningChanged(boolean on) {
        mark(KERNING, on);
    }

    /** 2 when the text snaps to the document grid. */
    public int getSnapToGrid() {
        return snapToGrid;
    }

    public void setSnapToGrid(int code) {
        snapToGrid = code;
    }

    public boolean isSnapChanged() {
        return isMarked(SNAP_TO_GRID);
    }

    public void setSnapChanged(boolean on) {
        mark(SNAP_TO_GRID, on);
    }

    // ---- names the chart format editors use (app.chart.axis)

    /** The font size (as getFontSize). */
    public float getSize() {
        return getFontSize();
    }

    public void setSize(float size) {
        setFontSize(size);
    }

    public void setValue(float size) {
        setFontSize(size);
    }

    /** The size the chart's font scaling works on: the font size (-1 when not given). */
    public float getScaleValue() {
        return getFontSize();
    }

    public void setScaleValue(float size) {
        setFontSize(size);
    }

    private boolean useBase;

    /** True when the text takes the chart's base font (its size follows the chart's scale). */
    public boolean isUseBase() {
        return useBase;
    }

    public void setUseBase(boolean useBase) {
        this.useBase = useBase;
    }

    /** The width of the character border in points (-1: not set). */
    private float borderWidth = -1F;

    public float getWidth() {
        return borderWidth;
    }

    public void setWidth(float width) {
        this.borderWidth = width;
    }
    /** Whether the style carries attributes of its own (any attribute marked changed). */
    public boolean exists() {
        return isChanged();
    }
}
