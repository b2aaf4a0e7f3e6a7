/*
 * Mutable holder of text, paragraph, shape-fill and text-box layout values, each kept in a public
 * field. Most text and fill values have a setter that writes the field and raises its matching
 * Changed flag only when the new value differs, so a caller can later apply just the values that
 * were touched. No method in the class clears a flag. Locking is tied to visibility and font size.
 * The text-box part at the end measures the text of an attached Swing component to report its
 * laid-out width and height.
 */
package app.style2;

import app.model.format.TextFormat;
import app.sheet.util.ColorUtil;

import java.awt.Color;

/**
 * All fields are public, so writing one directly bypasses its setter and leaves the matching
 * Changed flag untouched.
 */
public class TextStyle implements TextFormat {
    public int lineSpacing = -1;
    public String fontName;
    /**
     * Starts at -2, so even setFontSize(-1) on a fresh style counts as a change.
     */
    public int fontSize = -2;
    public boolean italic;
    public int underline = -1;
    /**
     * Null until set; every colour setter treats a null stored colour as different from any new
     * colour.
     */
    public Color foreground;
    public Color background;
    public boolean visible;
    public int alignment;
    public boolean strikethrough;
    public boolean hidden;
    public int leftIndent = -1;
    public int rightIndent = -1;
    public int firstLineIndent = -1;
    public int spaceBefore = -1;
    public int spaceAfter = -1;
    public int lineHeight = -1;
    public int columns = -1;
    public int borderWidth = -1;
    public int lineBreak = -1;
    public String styleName;
    public Color borderColor;
    public int tabStop = -1;
    public boolean wrap;
    public int charSpacing = -1;
    public String comment;
    public Color highlight;
    public Color shadowColor;
    /**
     * This is the only text flag that starts true, so line spacing counts as changed even before
     * setLineSpacing is called.
     */
    public boolean lineSpacingChanged = true;
    public boolean fontNameChanged;
    public boolean fontSizeChanged;
    public boolean italicChanged;
    public boolean underlineChanged;
    public boolean foregroundChanged;
    public boolean backgroundChanged;
    public boolean visibleChanged;
    public boolean alignmentChanged;
    public boolean strikeChanged;
    public boolean hiddenChanged;
    public boolean leftIndentChanged;
    public boolean rightIndentChanged;
    public boolean firstIndentChanged;
    public boolean spaceBeforeChanged;
    public boolean spaceAfterChanged;
    public boolean lineHeightChanged;
    public boolean columnsChanged;
    public boolean borderColorChanged;
    public boolean borderWidthChanged;
    public boolean lineBreakChanged;
    public boolean styleChanged;
    public boolean tabChanged;
    public boolean wrapChanged;
    public boolean charSpacingChanged;
    public boolean commentChanged;
    public boolean highlightChanged;
    public boolean shadowColorChanged;
    /**
     * Set by setFontSize and cleared by setVisible(false); it has no Changed flag and is not part
     * of the change tracking.
     */
    public boolean locked;

    // ---- fill of a shape (ShapeUtils, StyleCodec); each value has its Changed flag like the text values above
    /** state of the fill attributes (2: all fill values are applied). */
    public int rightMode = -1;
    /** whether the shape is filled. */
    public boolean filled;
    /**
     * Kept apart from filled; each has its own setter and flag, and nothing here keeps the two in
     * step.
     */
    public boolean hasFill;
    /**
     * Starts at 0, so setTransparency(0) on a fresh style raises no flag.
     */
    public int transparency = 0;
    /** -1 solid, 0 gradient, 1 texture, 2 pattern, 3 picture. */
    public int fillKind = -2;
    public int fillOption = -1;
    public boolean rotateWithShape;
    /** automatic (theme) colour. */
    public boolean automatic;
    /** palette index of the solid colour, -1: color holds it. */
    public int colorIndex = -1;
    public Color color;
    /** 0 one colour, 1 two colours, 2 preset. */
    public int gradientKind = -1;
    public int gradientColorIndex = -1;
    public Color gradientColor;
    public int gradientDarkness = 0;
    public int secondColorIndex = -1;
    public Color secondColor;
    public int presetGradient = -1;
    public int gradientStyle = -1;
    public int gradientVariant = -1;
    public int textureIndex = -1;
    /**
     * Compared with equals in their setters, so what counts as a change depends on the stored
     * object's own equals.
     */
    public Object textureData;
    public Object textureSource;
    public int patternIndex = -1;
    public int patternForeIndex = -1;
    public Color patternForeColor;
    public int patternBackIndex = -1;
    public Color patternBackColor;
    public Object picture;
    public boolean pictureTiled;
    /**
     * Defaults to false like every fill flag, so a fresh style reports no fill value as changed.
     */
    public boolean rightModeChanged;
    public boolean filledChanged;
    public boolean hasFillChanged;
    public boolean transparencyChanged;
    public boolean fillKindChanged;
    public boolean fillOptionChanged;
    public boolean rotateWithShapeChanged;
    public boolean automaticChanged;
    public boolean colorIndexChanged;
    public boolean colorChanged;
    public boolean gradientKindChanged;
    public boolean gradientColorIndexChanged;
    public boolean gradientColorChanged;
    public boolean gradientDarknessChanged;
    public boolean secondColorIndexChanged;
    public boolean secondColorChanged;
    public boolean presetGradientChanged;
    public boolean gradientStyleChanged;
    public boolean gradientVariantChanged;
    public boolean textureIndexChanged;
    public boolean textureDataChanged;
    public boolean textureSourceChanged;
    public boolean patternIndexChanged;
    public boolean patternForeIndexChanged;
    public boolean patternForeColorChanged;
    public boolean patternBackIndexChanged;
    public boolean patternBackColorChanged;
    public boolean pictureChanged;
    public boolean pictureTiledChanged;

    /**
     * Hiding a locked style unlocks it even when visible is already false; showing never touches
     * the lock.
     */
    public void setVisible(boolean visible) {
        if (!visible && this.locked) this.setLocked(false);
        if (this.visible != visible) {
            this.visible = visible;
            this.visibleChanged = true;
        }
    }

    /**
     * Because lineSpacingChanged starts true, the flag raised here only matters after a caller has
     * reset that public field.
     */
    public void setLineSpacing(int lineSpacing) {
        if (this.lineSpacing != lineSpacing) {
            this.lineSpacing = lineSpacing;
            this.lineSpacingChanged = true;
        }
    }

    /**
     * Locks the style on every call, even when the size is unchanged and no flag is raised, so
     * only setVisible(false) or setLocked(false) undo it.
     */
    public void setFontSize(int fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            this.fontSizeChanged = true;
        }
        this.setLocked(true);
    }

    public void setItalic(boolean italic) {
        if (this.italic != italic) {
            this.italic = italic;
            this.italicChanged = true;
        }
    }

    /**
     * Compares only red, green and blue, so a stored colour that differs just in alpha is kept,
     * while a null foreground is always replaced. Example: stored (10,20,30) and a call with
     * (10,20,30) changes nothing.
     */
    public void setForeground(int r, int g, int b) {
        if (this.foreground == null || this.foreground.getRed() != r || this.foreground.getGreen() != g || this.foreground.getBlue() != b) {
            this.foreground = ColorUtil.getColor(r, g, b);
            this.foregroundChanged = true;
        }
    }

    /**
     * The condition reduces to "the two differ": two nulls or equal getRGB values leave the field
     * unchanged. Because getRGB includes alpha, a colour differing only in transparency does count
     * as a change here, unlike the int overload.
     */
    public void setForeground(Color color) {
        if ((this.foreground == null && color != null || this.foreground != null && color == null || this.foreground != null && color != null && this.foreground.getRGB() != color.getRGB()) && (this.foreground == null || color == null || this.foreground.getRGB() != color.getRGB())) {
            this.foreground = color;
            this.foregroundChanged = true;
        }
    }

    public void setUnderline(int underline) {
        if (this.underline != underline) {
            this.underline = underline;
            this.underlineChanged = true;
        }
    }

    public void setAlignment(int align) {
        if (this.alignment != align) {
            this.alignment = align;
            this.alignmentChanged = true;
        }
    }

    public void setHidden(boolean hidden) {
        // hidden and visible are separate fields, and setHidden does not touch the lock the way
        // setVisible(false) does.
        if (this.hidden != hidden) {
            this.hidden = hidden;
            this.hiddenChanged = true;
        }
    }

    public void setStrikethrough(boolean strike) {
        if (this.strikethrough != strike) {
            this.strikethrough = strike;
            this.strikeChanged = true;
        }
    }

    public void setLeftIndent(int leftIndent) {
        if (this.leftIndent != leftIndent) {
            this.leftIndent = leftIndent;
            this.leftIndentChanged = true;
        }
    }

    public void setRightIndent(int rightIndent) {
        if (this.rightIndent != rightIndent) {
            this.rightIndent = rightIndent;
            this.rightIndentChanged = true;
        }
    }

    /**
     * Same channel-only test as the int overload of setForeground.
     */
    public void setBackground(int r, int g, int b) {
        if (this.background == null || this.background.getRed() != r || this.background.getGreen() != g || this.background.getBlue() != b) {
            this.background = ColorUtil.getColor(r, g, b);
            this.backgroundChanged = true;
        }
    }

    /**
     * Same null-aware getRGB test as setForeground(Color); passing null over a set colour clears
     * it and raises backgroundChanged.
     */
    public void setBackground(Color color) {
        if ((this.background == null && color != null || this.background != null && color == null || this.background != null && color != null && this.background.getRGB() != color.getRGB()) && (this.background == null || color == null || this.background.getRGB() != color.getRGB())) {
            this.background = color;
            this.backgroundChanged = true;
        }
    }

    public void setFirstLineIndent(int firstIndent) {
        if (this.firstLineIndent != firstIndent) {
            this.firstLineIndent = firstIndent;
            this.firstIndentChanged = true;
        }
    }

    public void setSpaceBefore(int spaceBefore) {
        if (this.spaceBefore != spaceBefore) {
            this.spaceBefore = spaceBefore;
            this.spaceBeforeChanged = true;
        }
    }

    public void setHighlight(int r, int g, int b) {
        if (this.highlight == null || this.highlight.getRed() != r || this.highlight.getGreen() != g || this.highlight.getBlue() != b) {
            this.highlight = ColorUtil.getColor(r, g, b);
            this.highlightChanged = true;
        }
    }

    /**
     * Passing the same Color object, or another with equal getRGB, leaves highlightChanged as it
     * was.
     */
    public void setHighlight(Color color) {
        if ((this.highlight == null && color != null || this.highlight != null && color == null || this.highlight != null && color != null && this.highlight.getRGB() != color.getRGB()) && (this.highlight == null || color == null || this.highlight.getRGB() != color.getRGB())) {
            this.highlight = color;
            this.highlightChanged = true;
        }
    }

    public void setSpaceAfter(int spaceAfter) {
        if (this.spaceAfter != spaceAfter) {
            this.spaceAfter = spaceAfter;
            this.spaceAfterChanged = true;
        }
    }

    public void setTabStop(int tabStop) {
        if (this.tabStop != tabStop) {
            this.tabStop = tabStop;
            this.tabChanged = true;
        }
    }

    public void setCharSpacing(int charSpacing) {
        if (this.charSpacing != charSpacing) {
            this.charSpacing = charSpacing;
            this.charSpacingChanged = true;
        }
    }

    public void setLineHeight(int lineHeight) {
        if (this.lineHeight != lineHeight) {
            this.lineHeight = lineHeight;
            this.lineHeightChanged = true;
        }
    }

    /**
     * Compares references, not contents, so passing an equal but distinct String still replaces
     * the field and raises styleChanged.
     */
    public void setStyleName(String styleName) {
        if (this.styleName != styleName) {
            this.styleName = styleName;
            this.styleChanged = true;
        }
    }

    /**
     * Same reference test as setStyleName.
     */
    public void setFontName(String fontName) {
        if (this.fontName != fontName) {
            this.fontName = fontName;
            this.fontNameChanged = true;
        }
    }

    /**
     * With a null shadowColor any r, g and b are stored, including 0, 0, 0, and the flag is
     * raised.
     */
    public void setShadowColor(int r, int g, int b) {
        if (this.shadowColor == null || this.shadowColor.getRed() != r || this.shadowColor.getGreen() != g || this.shadowColor.getBlue() != b) {
            this.shadowColor = ColorUtil.getColor(r, g, b);
            this.shadowColorChanged = true;
        }
    }

    public void setShadowColor(Color shadowColor) {
        if ((this.shadowColor == null && shadowColor != null || this.shadowColor != null && shadowColor == null || this.shadowColor != null && shadowColor != null && this.shadowColor.getRGB() != shadowColor.getRGB()) && (this.shadowColor == null || shadowColor == null || this.shadowColor.getRGB() != shadowColor.getRGB())) {
            this.shadowColor = shadowColor;
            this.shadowColorChanged = true;
        }
    }

    public void setBorderWidth(int borderWidth) {
        if (this.borderWidth != borderWidth) {
            this.borderWidth = borderWidth;
            this.borderWidthChanged = true;
        }
    }

    public void setBorderColor(int r, int g, int b) {
        if (this.borderColor == null || this.borderColor.getRed() != r || this.borderColor.getGreen() != g || this.borderColor.getBlue() != b) {
            this.borderColor = ColorUtil.getColor(r, g, b);
            this.borderColorChanged = true;
        }
    }

    public void setBorderColor(Color borderColor) {
        if ((this.borderColor == null && borderColor != null || this.borderColor != null && borderColor == null || this.borderColor != null && borderColor != null && this.borderColor.getRGB() != borderColor.getRGB()) && (this.borderColor == null || borderColor == null || this.borderColor.getRGB() != borderColor.getRGB())) {
            this.borderColor = borderColor;
            this.borderColorChanged = true;
        }
    }

    public void setColumns(int columns) {
        if (this.columns != columns) {
            this.columns = columns;
            this.columnsChanged = true;
        }
    }

    public void setLineBreak(int lineBreak) {
        if (this.lineBreak != lineBreak) {
            this.lineBreak = lineBreak;
            this.lineBreakChanged = true;
        }
    }

    /**
     * Same reference test as setStyleName.
     */
    public void setComment(String comment) {
        if (this.comment != comment) {
            this.comment = comment;
            this.commentChanged = true;
        }
    }

    public void setWrap(boolean wrap) {
        if (this.wrap != wrap) {
            this.wrap = wrap;
            this.wrapChanged = true;
        }
    }

    /**
     * Only assigns; locking raises no flag and is read back through isLocked.
     */
    public void setLocked(boolean locked) {
        if (this.locked != locked) this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setRightMode(int rightMode) {
        if (this.rightMode != rightMode) {
            this.rightMode = rightMode;
            this.rightModeChanged = true;
        }
    }

    public void setFilled(boolean filled) {
        if (this.filled != filled) {
            this.filled = filled;
            this.filledChanged = true;
        }
    }

    public void setHasFill(boolean hasFill) {
        if (this.hasFill != hasFill) {
            this.hasFill = hasFill;
            this.hasFillChanged = true;
        }
    }

    public void setTransparency(int transparency) {
        if (this.transparency != transparency) {
            this.transparency = transparency;
            this.transparencyChanged = true;
        }
    }

    /**
     * Starts at -2, so a first setFillKind(-1) already counts as a change.
     */
    public void setFillKind(int fillKind) {
        if (this.fillKind != fillKind) {
            this.fillKind = fillKind;
            this.fillKindChanged = true;
        }
    }

    public void setFillOption(int fillOption) {
        if (this.fillOption != fillOption) {
            this.fillOption = fillOption;
            this.fillOptionChanged = true;
        }
    }

    public void setRotateWithShape(boolean rotateWithShape) {
        if (this.rotateWithShape != rotateWithShape) {
            this.rotateWithShape = rotateWithShape;
            this.rotateWithShapeChanged = true;
        }
    }

    /**
     * Independent of colorIndex and color; setting it clears neither.
     */
    public void setAutomatic(boolean automatic) {
        if (this.automatic != automatic) {
            this.automatic = automatic;
            this.automaticChanged = true;
        }
    }

    /**
     * Setting an index leaves color as it was, and setColor leaves the index; each raises only its
     * own flag.
     */
    public void setColorIndex(int colorIndex) {
        if (this.colorIndex != colorIndex) {
            this.colorIndex = colorIndex;
            this.colorIndexChanged = true;
        }
    }

    /**
     * Color.equals compares the packed RGB value including alpha, so this matches the getRGB test
     * of the text colour setters.
     */
    public void setColor(Color color) {
        if ((this.color == null ? color != null : !this.color.equals(color))) {
            this.color = color;
            this.colorChanged = true;
        }
    }

    public void setGradientKind(int gradientKind) {
        if (this.gradientKind != gradientKind) {
            this.gradientKind = gradientKind;
            this.gradientKindChanged = true;
        }
    }

    public void setGradientColorIndex(int gradientColorIndex) {
        if (this.gradientColorIndex != gradientColorIndex) {
            this.gradientColorIndex = gradientColorIndex;
            this.gradientColorIndexChanged = true;
        }
    }

    public void setGradientColor(Color gradientColor) {
        if ((this.gradientColor == null ? gradientColor != null : !this.gradientColor.equals(gradientColor))) {
            this.gradientColor = gradientColor;
            this.gradientColorChanged = true;
        }
    }

    public void setGradientDarkness(int gradientDarkness) {
        if (this.gradientDarkness != gradientDarkness) {
            this.gradientDarkness = gradientDarkness;
            this.gradientDarknessChanged = true;
        }
    }

    public void setSecondColorIndex(int secondColorIndex) {
        if (this.secondColorIndex != secondColorIndex) {
            this.secondColorIndex = secondColorIndex;
            this.secondColorIndexChanged = true;
        }
    }

    public void setSecondColor(Color secondColor) {
        if ((this.secondColor == null ? secondColor != null : !this.secondColor.equals(secondColor))) {
            this.secondColor = secondColor;
            this.secondColorChanged = true;
        }
    }

    public void setPresetGradient(int presetGradient) {
        if (this.presetGradient != presetGradient) {
            this.presetGradient = presetGradient;
            this.presetGradientChanged = true;
        }
    }

    public void setGradientStyle(int gradientStyle) {
        if (this.gradientStyle != gradientStyle) {
            this.gradientStyle = gradientStyle;
            this.gradientStyleChanged = true;
        }
    }

    public void setGradientVariant(int gradientVariant) {
        if (this.gradientVariant != gradientVariant) {
            this.gradientVariant = gradientVariant;
            this.gradientVariantChanged = true;
        }
    }

    /**
     * Independent of textureData and textureSource; each of the three raises only its own flag.
     */
    public void setTextureIndex(int textureIndex) {
        if (this.textureIndex != textureIndex) {
            this.textureIndex = textureIndex;
            this.textureIndexChanged = true;
        }
    }

    public void setTextureData(Object textureData) {
        if ((this.textureData == null ? textureData != null : !this.textureData.equals(textureData))) {
            this.textureData = textureData;
            this.textureDataChanged = true;
        }
    }

    public void setTextureSource(Object textureSource) {
        if ((this.textureSource == null ? textureSource != null : !this.textureSource.equals(textureSource))) {
            this.textureSource = textureSource;
            this.textureSourceChanged = true;
        }
    }

    public void setPatternIndex(int patternIndex) {
        if (this.patternIndex != patternIndex) {
            this.patternIndex = patternIndex;
            this.patternIndexChanged = true;
        }
    }

    public void setPatternForeIndex(int patternForeIndex) {
        if (this.patternForeIndex != patternForeIndex) {
            this.patternForeIndex = patternForeIndex;
            this.patternForeIndexChanged = true;
        }
    }

    /**
     * With equals-based comparison, null and a colour differ, while two nulls count as equal.
     */
    public void setPatternForeColor(Color patternForeColor) {
        if ((this.patternForeColor == null ? patternForeColor != null : !this.patternForeColor.equals(patternForeColor))) {
            this.patternForeColor = patternForeColor;
            this.patternForeColorChanged = true;
        }
    }

    public void setPatternBackIndex(int patternBackIndex) {
        if (this.patternBackIndex != patternBackIndex) {
            this.patternBackIndex = patternBackIndex;
            this.patternBackIndexChanged = true;
        }
    }

    public void setPatternBackColor(Color patternBackColor) {
        if ((this.patternBackColor == null ? patternBackColor != null : !this.patternBackColor.equals(patternBackColor))) {
            this.patternBackColor = patternBackColor;
            this.patternBackColorChanged = true;
        }
    }

    /**
     * Compared with equals like the texture values; replacing a picture with null raises
     * pictureChanged.
     */
    public void setPicture(Object picture) {
        if ((this.picture == null ? picture != null : !this.picture.equals(picture))) {
            this.picture = picture;
            this.pictureChanged = true;
        }
    }

    public void setPictureTiled(boolean pictureTiled) {
        if (this.pictureTiled != pictureTiled) {
            this.pictureTiled = pictureTiled;
            this.pictureTiledChanged = true;
        }
    }

    /** Layout of a text box: the width its lines wrap at (-1: none), its alignments, and the size the laid-out text takes. */
    public float wrapWidth = -1;
    /**
     * Read by nothing in this class, and separate from the later horizontalAlignment and
     * verticalAlignment fields.
     */
    public short horizontalAlign;
    public short verticalAlign;
    /**
     * Stays 0 until setContentSize is called.
     */
    public float contentWidth;
    public float contentHeight;

    /**
     * Plain assignment with no Changed flag, unlike the setters above; the two alignment setters
     * below work the same way.
     */
    public void setWrapWidth(float wrapWidth) {
        this.wrapWidth = wrapWidth;
    }

    public void setHorizontalAlign(short horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public void setVerticalAlign(short verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /** Set by the text's layout (see app.ui.TextLabel.relayout). */
    public void setContentSize(float width, float height) {
        this.contentWidth = width;
        this.contentHeight = height;
    }

    /**
     * Returns whatever setContentSize last stored; nothing here computes it from the text, unlike
     * getTextWidth.
     */
    public float getContentWidth() {
        return contentWidth;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    // ---- the layout style of a text label (TextLabel.getTextView().getRoot().getStyle())

    /** The width the text wraps at (0: no wrap), and its alignments (0 left/top, 1 right/bottom, 2 centre). */
    private float maxWidth;
    /**
     * Setting either pair of alignment fields leaves the other pair untouched.
     */
    private short horizontalAlignment;
    private short verticalAlignment;
    /** The component whose text the style lays out (set by the label that owns the style), or null. */
    private javax.swing.text.JTextComponent measured;

    /**
     * Feeds getTextWidth and getTextHeight; any value at or below 0 turns wrapping off in both.
     */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    /** The width of the label's text box: its lines wrap at it (same as setMaxWidth). */
    public void setWidth(float width) {
        setMaxWidth(width);
    }

    /** The height of the label's text box (kept; the label's bounds give the drawn height). */
    private float boxHeight;

    public void setHeight(float height) {
        this.boxHeight = height;
    }

    /**
     * Not used by getTextHeight, which measures from the text instead of this stored box height.
     */
    public float getHeight() {
        return boxHeight;
    }

    /**
     * Only stored and returned; getTextWidth and getTextHeight ignore both alignments.
     */
    public void setHorizontalAlignment(short alignment) {
        this.horizontalAlignment = alignment;
    }

    public short getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(short alignment) {
        this.verticalAlignment = alignment;
    }

    public short getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Held by reference, so the measures below follow the component's current text and font each
     * time they are read; null makes both return 0.
     */
    public void setMeasuredComponent(javax.swing.text.JTextComponent component) {
        this.measured = component;
    }

    /** The width of the laid-out text: its widest line, wrapped at maxWidth. */
    public float getTextWidth() {
        // A null component or null text gives 0 without touching font metrics.
        if (measured == null || measured.getText() == null) {
            return 0F;
        }
        // Metrics are taken from the component's current font on each call, so no width is cached
        // between calls.
        java.awt.FontMetrics fm = measured.getFontMetrics(measured.getFont());
        float widest = 0F;
        // With limit -1 the split keeps trailing empty lines, so "a" followed by a final newline
        // yields two lines; the second adds no width but does count in getTextHeight.
        for (String line : measured.getText().split("\n", -1)) {
            // Uses whole-line widths only; a line wider than maxWidth is not broken here, just
            // capped at the end.
            widest = Math.max(widest, fm.stringWidth(line));
        }
        // Example: line widths 120 and 40 with maxWidth 100 give 100; with maxWidth 0 they give
        // 120.
        return maxWidth > 0F ? Math.min(widest, maxWidth) : widest;
    }

    /** The height of the laid-out text: its lines (wrapped at maxWidth) times the line height. */
    public float getTextHeight() {
        if (measured == null || measured.getText() == null) {
            return 0F;
        }
        // Same metrics as getTextWidth, so both measures use the same font.
        java.awt.FontMetrics fm = measured.getFontMetrics(measured.getFont());
        int lines = 0;
        for (String line : measured.getText().split("\n", -1)) {
            int w = fm.stringWidth(line);
            // A line wider than maxWidth counts as ceil(width / maxWidth) lines: widths 250 and 40
            // with maxWidth 100 give 3 + 1 = 4 lines.
            lines += maxWidth > 0F && w > maxWidth ? (int) Math.ceil(w / maxWidth) : 1;
        }
        // Multiplies by the font's full line height; empty text still counts as one line, so it
        // returns one line height rather than 0.
        return lines * fm.getHeight();
    }
}
