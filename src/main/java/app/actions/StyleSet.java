package app.actions;

import app.solid.image.CellStyle;

public class StyleSet extends CellStyle {
    /**
     * These are shared by every caller. init creates them only once.
     */
    public static StyleSet current;
    public static StyleSet style1;
    public static StyleSet style2;
    public static StyleSet style3;
    public static StyleSet style4;
    public static StyleSet style5;
    public static StyleSet style6;
    public static StyleSet style7;
    public static StyleSet style8;
    public static StyleSet style9;
    public static StyleSet style10;
    public static StyleSet style11;

    public StyleSet(Object owner) {
        super(owner);
    }

    /** The id of the named style of the set; -1 (this set names no styles; style stores do). */
    public int idOf(String name) {
        return -1;
    }

    public static void init(Object owner) {
        // Only the first call creates the styles. The owner passed on later calls is ignored.
        if (current == null) {
            current = new StyleSet(owner);
            style1 = new StyleSet(owner);
            style2 = new StyleSet(owner);
            style3 = new StyleSet(owner);
            style4 = new StyleSet(owner);
            style5 = new StyleSet(owner);
            style6 = new StyleSet(owner);
            style7 = new StyleSet(owner);
            style8 = new StyleSet(owner);
            style9 = new StyleSet(owner);
            style10 = new StyleSet(owner);
            style11 = new StyleSet(owner);
        }
    }

    /**
     * Index 0, or any index outside 1 to 9, keeps whatever current already is. For example, after
     * select(o, 3), select(o, 10) still returns style3.
     */
    public static CellStyle select(Object owner, int index) {
        init(owner);
        switch(index) {
            case 0:
                current = current;
                break;
            case 1:
                current = style1;
                break;
            case 2:
                current = style2;
                break;
            case 3:
                current = style3;
                break;
            case 4:
                current = style4;
                break;
            case 5:
                current = style5;
                break;
            case 6:
                current = style6;
                break;
            case 7:
                current = style7;
                break;
            case 8:
                current = style8;
                break;
            case 9:
                current = style9;
                break;
            default:
                current = current;
        }

        // The chosen style is reset on every call, so changes made to it earlier are lost.
        current.reset();
        return current;
    }

    // ------------------------------------------------------------------
    // Text style settings of a document (app.base.text.model.CalcContext.getStyles): document
    // and node flags and the line-break characters. They are kept per document; the getters
    // read them for the document (callers pass it as a FormulaDescriptor), the setters write
    // into a StyleChange that the document's applyChange stores. Unset flags read false, unset
    // line-break characters read the defaults of FontMapper.
    // ------------------------------------------------------------------

    private static final java.util.Map<Object, java.util.Map<String, Object>> DOCUMENT_SETTINGS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Object, java.util.Map<String, Object>>());

    /** The text style settings of the document. */
    public static StyleSet forDocument(Object document) {
        return new StyleSet(document);
    }

    /** Stores the changed settings in the document. */
    public static void apply(Object document, base.view.change.StyleChange change) {
        if (document == null || change == null) {
            return;
        }
        java.util.Map<String, Object> settings = DOCUMENT_SETTINGS.get(document);
        if (settings == null) {
            settings = new java.util.HashMap<String, Object>();
            DOCUMENT_SETTINGS.put(document, settings);
        }
        for (String name : change.getAttributes()) {
            settings.put(name, change.get(name));
        }
    }

    /**
     * The key of the Normal template's settings: the defaults a document reads where it has no
     * setting of its own (TextSpacingPanel stores them with "default").
     */
    public static final Object NORMAL_TEMPLATE = new Object();

    private static Object read(Object document, String name) {
        java.util.Map<String, Object> settings = document == null ? null : DOCUMENT_SETTINGS.get(document);
        Object value = settings == null ? null : settings.get(name);
        if (value == null && document != NORMAL_TEMPLATE) {
            java.util.Map<String, Object> defaults = DOCUMENT_SETTINGS.get(NORMAL_TEMPLATE);
            value = defaults == null ? null : defaults.get(name);
        }
        return value;
    }

    private static boolean readFlag(Object document, String name) {
        return Boolean.TRUE.equals(read(document, name));
    }

    public boolean isDocumentFlagA(Object document) {
        return readFlag(document, "documentFlagA");
    }

    public void setDocumentFlagA(base.view.change.StyleChange change, boolean enabled) {
        change.set("documentFlagA", Boolean.valueOf(enabled));
    }

    public boolean isDocumentFlagC(Object document) {
        return readFlag(document, "documentFlagC");
    }

    public void setDocumentFlagC(base.view.change.StyleChange change, boolean enabled) {
        change.set("documentFlagC", Boolean.valueOf(enabled));
    }

    public boolean isNodeFlagA(Object document) {
        return readFlag(document, "nodeFlagA");
    }

    public void setNodeFlagA(base.view.change.StyleChange change, boolean enabled) {
        change.set("nodeFlagA", Boolean.valueOf(enabled));
    }

    public boolean isNodeFlagB(Object document) {
        return readFlag(document, "nodeFlagB");
    }

    public void setNodeFlagB(base.view.change.StyleChange change, boolean enabled) {
        change.set("nodeFlagB", Boolean.valueOf(enabled));
    }

    public boolean isNodeFlagC(Object document) {
        return readFlag(document, "nodeFlagC");
    }

    public void setNodeFlagC(base.view.change.StyleChange change, boolean enabled) {
        change.set("nodeFlagC", Boolean.valueOf(enabled));
    }

    // Asian typography options of text documents (Options, Chinese layout tab).

    /** Whether Western characters only are kerned with punctuation. */
    public boolean getKerningWithPunct(Object document) {
        return readFlag(document, "kerningWithPunct");
    }

    public void setKerningWithPunct(base.view.change.StyleChange change, boolean on) {
        change.set("kerningWithPunct", Boolean.valueOf(on));
    }

    /** Whether punctuation is compressed. */
    public boolean getCompressPunct(Object document) {
        return readFlag(document, "compressPunct");
    }

    public void setCompressPunct(base.view.change.StyleChange change, boolean on) {
        change.set("compressPunct", Boolean.valueOf(on));
    }

    // Table options of text documents (Options, table tab).

    public boolean isNoHtmlSpacing(Object document) {
        return readFlag(document, "noHtmlSpacing");
    }

    public void setNoHtmlSpacing(base.view.change.StyleChange change, boolean on) {
        change.set("noHtmlSpacing", Boolean.valueOf(on));
    }

    public boolean isHalfWidthDistinct(Object document) {
        return readFlag(document, "halfWidthDistinct");
    }

    public void setHalfWidthDistinct(base.view.change.StyleChange change, boolean on) {
        change.set("halfWidthDistinct", Boolean.valueOf(on));
    }

    public boolean isRowHeightToGrid(Object document) {
        return readFlag(document, "rowHeightToGrid");
    }

    public void setRowHeightToGrid(base.view.change.StyleChange change, boolean on) {
        change.set("rowHeightToGrid", Boolean.valueOf(on));
    }

    public boolean isNoTableSplit(Object document) {
        return readFlag(document, "noTableSplit");
    }

    public void setNoTableSplit(base.view.change.StyleChange change, boolean on) {
        change.set("noTableSplit", Boolean.valueOf(on));
    }

    public boolean isIndependentRows(Object document) {
        return readFlag(document, "independentRows");
    }

    public void setIndependentRows(base.view.change.StyleChange change, boolean on) {
        change.set("independentRows", Boolean.valueOf(on));
    }

    /** The characters that may not start a line. */
    public String getLineStartChars(Object document) {
        Object chars = read(document, "lineStartChars");
        return chars instanceof String ? (String) chars : emo.commonkit.font.FontMapper.lineStartChars;
    }

    public void setLineStartChars(base.view.change.StyleChange change, String chars) {
        change.set("lineStartChars", chars);
    }

    /** The characters that may not end a line. */
    public String getLineEndChars(Object document) {
        Object chars = read(document, "lineEndChars");
        return chars instanceof String ? (String) chars : emo.commonkit.font.FontMapper.lineEndChars;
    }

    public void setLineEndChars(base.view.change.StyleChange change, String chars) {
        change.set("lineEndChars", chars);
    }

    /** Whether the document uses its own line-break characters instead of the defaults. */
    public boolean isCustomLineBreak(Object document) {
        return readFlag(document, "customLineBreak");
    }

    public void setCustomLineBreak(base.view.change.StyleChange change, boolean custom) {
        change.set("customLineBreak", Boolean.valueOf(custom));
    }

    // ------------------------------------------------------------------
    // Text attributes of a stretch of rich text (FormulaDescriptor triples). An attribute the set
    // does not hold reads as this style set's own value (the document's default text style).
    // ------------------------------------------------------------------

    public String getFontName(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(1) ? attrs.getName(1) : this.fontName;
    }

    public void setFontName(app.base.text.model.FormulaDescriptor attrs, String value) {
        attrs.putName(1, value);
    }

    /** The fontName of a run (or other piece) of text, from its attributes. */
    public String getFontName(app.core.layout.style.CellText text) {
        return getFontName(text == null ? null : text.getStyle());
    }

    public String getAsianFontName(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(2) ? attrs.getName(2) : this.asianFontName;
    }

    public void setAsianFontName(app.base.text.model.FormulaDescriptor attrs, String value) {
        attrs.putName(2, value);
    }

    public int getFontStyle(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.fontStyle : attrs.getValue(3, this.fontStyle);
    }

    public void setFontStyle(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(3, value);
    }

    public int getAsianFontStyle(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.asianFontStyle : attrs.getValue(4, this.asianFontStyle);
    }

    public void setAsianFontStyle(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(4, value);
    }

    public int getComplexFontStyle(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.complexFontStyle : attrs.getValue(5, this.complexFontStyle);
    }

    public void setComplexFontStyle(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(5, value);
    }

    public float getFontSize(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(6) ? Float.intBitsToFloat(attrs.getValue(6, 0)) : this.fontSize;
    }

    public void setFontSize(app.base.text.model.FormulaDescriptor attrs, float value) {
        attrs.putValue(6, Float.floatToIntBits(value));
    }

    public java.awt.Color getColor(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(7) ? new java.awt.Color(attrs.getValue(7, 0), true) : this.color;
    }

    public void setColor(app.base.text.model.FormulaDescriptor attrs, java.awt.Color value) {
        attrs.putValue(7, value == null ? 0 : value.getRGB());
    }

    /** The color of a run (or other piece) of text, from its attributes. */
    public java.awt.Color getColor(app.core.layout.style.CellText text) {
        return getColor(text == null ? null : text.getStyle());
    }

    public int getUnderline(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.underline : attrs.getValue(8, this.underline);
    }

    public void setUnderline(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(8, value);
    }

    public java.awt.Color getUnderlineColor(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(9) ? new java.awt.Color(attrs.getValue(9, 0), true) : this.underlineColor;
    }

    public void setUnderlineColor(app.base.text.model.FormulaDescriptor attrs, java.awt.Color value) {
        attrs.putValue(9, value == null ? 0 : value.getRGB());
    }

    public int getStrikethrough(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.strikethrough : attrs.getValue(10, this.strikethrough);
    }

    public void setStrikethrough(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(10, value);
    }

    public int getScript(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.script : attrs.getValue(11, this.script);
    }

    public void setScript(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(11, value);
    }

    public int getEmphasisMark(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.emphasisMark : attrs.getValue(12, this.emphasisMark);
    }

    public void setEmphasisMark(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(12, value);
    }

    public int getCaps(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.caps : attrs.getValue(13, this.caps);
    }

    public void setCaps(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(13, value);
    }

    // Fonts of the other scripts and the choice of font for East Asian characters
    // (emo.commonkit.font.FontUtils picks them per character when text is typed or inserted).

    /** The font of complex-script (right-to-left) text. */
    public void setComplexFont(app.base.text.model.FormulaDescriptor attrs, String value) {
        attrs.putName(26, value);
    }

    /** The font of symbol characters (a symbol font such as Wingdings). */
    public void setSymbolFont(app.base.text.model.FormulaDescriptor attrs, String value) {
        attrs.putName(27, value);
    }

    /** Whether East Asian characters take the Asian font (else the Latin font). */
    public void setUseAsianFont(app.base.text.model.FormulaDescriptor attrs, boolean value) {
        attrs.putValue(28, value ? 1 : 0);
    }

    // Document switches of the font choice (the font setting and the font per script).

    /** Whether the document's font setting (a font per script) is on. */
    public boolean isFontSettingOn(Object document) {
        return readFlag(document, "fontSettingOn");
    }

    public void setFontSettingOn(base.view.change.StyleChange change, boolean on) {
        change.set("fontSettingOn", Boolean.valueOf(on));
    }

    /** Whether fonts are chosen per character in the document. */
    public boolean isFontEnabled(Object document) {
        return readFlag(document, "fontEnabled");
    }

    public void setFontEnabled(base.view.change.StyleChange change, boolean enabled) {
        change.set("fontEnabled", Boolean.valueOf(enabled));
    }

    public float getCharScale(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(14) ? Float.intBitsToFloat(attrs.getValue(14, 0)) : this.charScale;
    }

    public void setCharScale(app.base.text.model.FormulaDescriptor attrs, float value) {
        attrs.putValue(14, Float.floatToIntBits(value));
    }

    public int getVerticalAlign(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.verticalAlign : attrs.getValue(15, this.verticalAlign);
    }

    public void setVerticalAlign(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(15, value);
    }

    public int getHorizontalAlign(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.horizontalAlign : attrs.getValue(16, this.horizontalAlign);
    }

    public void setHorizontalAlign(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(16, value);
    }

    public float getAsianFontSize(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(17) ? Float.intBitsToFloat(attrs.getValue(17, 0)) : this.fontSize;
    }

    public void setAsianFontSize(app.base.text.model.FormulaDescriptor attrs, float value) {
        attrs.putValue(17, Float.floatToIntBits(value));
    }

    public int getAlignment(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? this.alignment : attrs.getValue(18, this.alignment);
    }

    public void setAlignment(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(18, value);
    }

    public float getLineSpacing(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(19) ? Float.intBitsToFloat(attrs.getValue(19, 0)) : this.lineSpacing;
    }

    public void setLineSpacing(app.base.text.model.FormulaDescriptor attrs, float value) {
        attrs.putValue(19, Float.floatToIntBits(value));
    }

    public boolean isHidden(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(20) ? attrs.getValue(20, 0) != 0 : this.hidden;
    }

    public void setHidden(app.base.text.model.FormulaDescriptor attrs, boolean value) {
        attrs.putValue(20, value ? 1 : 0);
    }

    public boolean isKerningWithPunct(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(21) ? attrs.getValue(21, 0) != 0 : false;
    }

    public void setKerningWithPunct(app.base.text.model.FormulaDescriptor attrs, boolean value) {
        attrs.putValue(21, value ? 1 : 0);
    }

    public boolean isCompressPunct(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(22) ? attrs.getValue(22, 0) != 0 : false;
    }

    public void setCompressPunct(app.base.text.model.FormulaDescriptor attrs, boolean value) {
        attrs.putValue(22, value ? 1 : 0);
    }

    public String getLeadingPunct(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(23) ? attrs.getName(23) : null;
    }

    public void setLeadingPunct(app.base.text.model.FormulaDescriptor attrs, String value) {
        attrs.putName(23, value);
    }

    /** The direction of the text: 0 as its paragraph's, 1 left to right, 2 right to left (key 25). */
    public int getTextDirection(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(25, 0);
    }

    public void setTextDirection(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(25, value);
    }

    public String getFollowingPunct(app.base.text.model.FormulaDescriptor attrs) {
        return attrs != null && attrs.hasValue(24) ? attrs.getName(24) : null;
    }

    public void setFollowingPunct(app.base.text.model.FormulaDescriptor attrs, String value) {
        attrs.putName(24, value);
    }

    // Page, paper and section attributes of a paragraph (print preview, SheetPrintPreview): each set is a
    // short[] of (key, high, low) triples like FormulaDescriptor's; page keys 200..209, paper keys
    // 210..219, section keys 220..229, floats as their bits. A stand-in of the word processor's page
    // attributes: the values are kept and given back as set (page layout is not rebuilt).
    private static final int PAGE_LEFT = 200, PAGE_RIGHT = 201, PAGE_TOP = 202, PAGE_BOTTOM = 203,
            PAGE_ORIENTATION = 204, PAGE_LEFT_EXTRA = 205, PAGE_RIGHT_EXTRA = 206, PAGE_GUTTER = 207;
    private static final int PAPER_KIND = 210, PAPER_WIDTH = 211, PAPER_HEIGHT = 212;
    private static final int SECTION_START = 220;
    private static final int DOC_ZOOM = 230, DOC_PAGE_ORDER = 231, DOC_PAGE_BREAK = 232;

    private static short[] subset(app.base.text.model.FormulaDescriptor attrs, int from, int to) {
        short[] all = attrs == null ? new short[0] : attrs.getAttributes(null);
        java.util.ArrayList<Short> part = new java.util.ArrayList<Short>();
        for (int i = 0; i + 2 < all.length; i += 3) {
            if (all[i] >= from && all[i] < to) {
                part.add(all[i]);
                part.add(all[i + 1]);
                part.add(all[i + 2]);
            }
        }
        short[] out = new short[part.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = part.get(i).shortValue();
        }
        return out;
    }

    private static void putAll(app.base.text.model.FormulaDescriptor attrs, short[] set) {
        for (int i = 0; set != null && i + 2 < set.length; i += 3) {
            attrs.putValue(set[i], ((set[i + 1] & 0xFFFF) << 16) | (set[i + 2] & 0xFFFF));
        }
    }

    private static short[] with(short[] set, int key, int value) {
        app.base.text.model.FormulaDescriptor d = new app.base.text.model.FormulaDescriptor(set);
        d.putValue(key, value);
        return d.getAttributes(null);
    }

    public short[] getPageAttributes(app.base.text.model.FormulaDescriptor attrs) {
        return subset(attrs, 200, 210);
    }

    public short[] getPaperAttributes(app.base.text.model.FormulaDescriptor attrs) {
        return subset(attrs, 210, 220);
    }

    public short[] getSectionAttributes(app.base.text.model.FormulaDescriptor attrs) {
        return subset(attrs, 220, 230);
    }

    public void setPageAttributes(app.base.text.model.FormulaDescriptor attrs, short[] set) {
        putAll(attrs, set);
    }

    public void setPaperAttributes(app.base.text.model.FormulaDescriptor attrs, short[] set) {
        putAll(attrs, set);
    }

    public void setSectionAttributes(app.base.text.model.FormulaDescriptor attrs, short[] set) {
        putAll(attrs, set);
    }

    public short[] withLeftMargin(short[] set, float value) {
        return with(set, PAGE_LEFT, Float.floatToIntBits(value));
    }

    public short[] withRightMargin(short[] set, float value) {
        return with(set, PAGE_RIGHT, Float.floatToIntBits(value));
    }

    public short[] withTopMargin(short[] set, float value) {
        return with(set, PAGE_TOP, Float.floatToIntBits(value));
    }

    public short[] withBottomMargin(short[] set, float value) {
        return with(set, PAGE_BOTTOM, Float.floatToIntBits(value));
    }

    /** 0 portrait, 1 landscape. */
    public short[] withOrientation(short[] set, int value) {
        return with(set, PAGE_ORIENTATION, value);
    }

    public short[] withLeftExtraMargin(short[] set, float value) {
        return with(set, PAGE_LEFT_EXTRA, Float.floatToIntBits(value));
    }

    public short[] withRightExtraMargin(short[] set, float value) {
        return with(set, PAGE_RIGHT_EXTRA, Float.floatToIntBits(value));
    }

    public short[] withGutterMargin(short[] set, float value) {
        return with(set, PAGE_GUTTER, Float.floatToIntBits(value));
    }

    /**
     * The paper attributes of a page: the paper (index of the page setup's list), its width and
     * height; the colours of the page frame lines (bottom, right) are not kept in this tree.
     */
    public short[] createPageSize(int paper, float width, float height, int bottomColor, int rightColor) {
        short[] set = withPaperKind(new short[0], paper);
        set = withPageWidth(set, width);
        return withPageHeight(set, height);
    }

    public short[] withPaperKind(short[] set, int value) {
        return with(set, PAPER_KIND, value);
    }

    public short[] withPageWidth(short[] set, float value) {
        return with(set, PAPER_WIDTH, Float.floatToIntBits(value));
    }

    public short[] withPageHeight(short[] set, float value) {
        return with(set, PAPER_HEIGHT, Float.floatToIntBits(value));
    }

    public short[] withSectionStart(short[] set, int value) {
        return with(set, SECTION_START, value);
    }

    public void setZoom(app.base.text.model.FormulaDescriptor attrs, int zoom) {
        attrs.putValue(DOC_ZOOM, zoom);
    }

    public void setPageOrder(app.base.text.model.FormulaDescriptor attrs, int order) {
        attrs.putValue(DOC_PAGE_ORDER, order);
    }

    public void setPageBreak(app.base.text.model.FormulaDescriptor attrs, boolean pageBreak) {
        attrs.putValue(DOC_PAGE_BREAK, pageBreak ? 1 : 0);
    }

    // ------------------------------------------------------------------
    // Paragraph, section and page attributes of a set, as mail merge copies them (int values under
    // keys 600 on; an attribute the set does not hold reads 0, section index -1).
    // ------------------------------------------------------------------

    /** The attributes of the paragraph's section (the stand-in keeps them with the paragraph). */
    public app.base.text.model.FormulaDescriptor getSectionOf(app.core.layout.style.CellText paragraph) {
        return paragraph == null ? null : paragraph.getDescriptor();
    }

    /** The page width of the section (PAPER_WIDTH; A4, 595.3 pt, when it holds none). */
    public float getPageWidth(app.base.text.model.FormulaDescriptor section) {
        return section == null || !section.hasValue(PAPER_WIDTH) ? 595.3F
                : Float.intBitsToFloat(section.getValue(PAPER_WIDTH, 0));
    }

    /** The attribute triples of the paragraph. */
    public short[] getParagraphValues(app.core.layout.style.CellText paragraph) {
        return paragraph == null ? null : paragraph.getAttributes();
    }

    public float getLeftIndent(short[] values) {
        return getLeftIndent(new app.base.text.model.FormulaDescriptor(values));
    }

    public float getRightIndent(short[] values) {
        return getRightIndent(new app.base.text.model.FormulaDescriptor(values));
    }

    /**
     * Clears the tab stops of the set at the positions (Float.MIN_VALUE: all of them). Tab stops
     * are the triples BitFlags.tabStop makes (keys TAB_STOP_KEY on).
     */
    public void initValues(app.base.text.model.FormulaDescriptor attrs, float[] positions) {
        short[] all = attrs.getAttributes(null);
        for (int i = 0; all != null && i + 2 < all.length; i += 3) {
            if (all[i] >= app.table.selection.BitFlags.TAB_STOP_KEY && all[i] < app.table.selection.BitFlags.TAB_STOP_KEY + 100) {
                float at = Float.intBitsToFloat(((all[i + 1] & 0xFFFF) << 16) | (all[i + 2] & 0xFFFF));
                for (float p : positions) {
                    if (p == Float.MIN_VALUE || p == at) {
                        attrs.removeValue(all[i]);
                        break;
                    }
                }
            }
        }
    }

    /** Sets the tab stops of the set (BitFlags.tabStop triples) in place of those it had. */
    public void setTabStops(app.base.text.model.FormulaDescriptor attrs, short[] stops) {
        initValues(attrs, new float[] {Float.MIN_VALUE});
        putAll(attrs, stops);
    }

    /** The index of the object (a picture in a header) the run holds (OBJECT_INDEX), -1 for a text run. */
    public int getObjectIndex(app.core.layout.style.CellText run) {
        app.base.text.model.FormulaDescriptor d = run == null ? null : run.getDescriptor();
        return d == null ? -1 : d.getValue(OBJECT_INDEX, -1);
    }

    /** The attribute key of the object a run holds (getObjectIndex). */
    public static final int OBJECT_INDEX = 690;

    /** The drop cap of a paragraph's first letter: kind (0 none, 1 dropped, 2 in the margin), lines, distance (pt, float bits). */
    public static final int DROP_CAP = 631, DROP_LINES = 632, DROP_DISTANCE = 633;

    /** Combined characters (Format > Combine Characters): 1 on the characters shown in two rows. */
    public static final int COMBINED = 634;

    /** The list a paragraph is in (its characters'): 0 none, 1 numbered, 2 bullets. */
    public static final int LIST_KIND = 635;

    public int getLeftIndent(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(600, 0);
    }

    public void setLeftIndent(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(600, value);
    }

    public int getRightIndent(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(601, 0);
    }

    public void setRightIndent(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(601, value);
    }

    public int getFirstLineIndent(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(602, 0);
    }

    public void setFirstLineIndent(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(602, value);
    }

    public int getSpaceBefore(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(603, 0);
    }

    public void setSpaceBefore(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(603, value);
    }

    public int getSpaceAfter(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(604, 0);
    }

    public void setSpaceAfter(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(604, value);
    }

    public int getLineSpacingType(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(605, 0);
    }

    public void setLineSpacingType(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(605, value);
    }

    public int getKeepWithNext(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(606, 0);
    }

    public void setKeepWithNext(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(606, value);
    }

    public int getKeepTogether(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(607, 0);
    }

    public void setKeepTogether(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(607, value);
    }

    public int getPageBreakBefore(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(608, 0);
    }

    public void setPageBreakBefore(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(608, value);
    }

    public int getWidowControl(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(609, 0);
    }

    public void setWidowControl(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(609, value);
    }

    public int getOutlineLevel(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(610, 0);
    }

    public void setOutlineLevel(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(610, value);
    }

    public int getDirection(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(611, 0);
    }

    public void setDirection(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(611, value);
    }

    public int getSnapToGrid(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(612, 0);
    }

    public void setSnapToGrid(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(612, value);
    }

    public int getAutoSpacing(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(613, 0);
    }

    public void setAutoSpacing(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(613, value);
    }

    public int getContextualSpacing(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(614, 0);
    }

    public void setContextualSpacing(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(614, value);
    }

    public int getTextAlignment(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(615, 0);
    }

    public void setTextAlignment(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(615, value);
    }

    public int getLeftChars(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(616, 0);
    }

    public void setLeftChars(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(616, value);
    }

    public int getRightChars(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(617, 0);
    }

    public void setRightChars(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(617, value);
    }

    public int getFirstLineChars(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(618, 0);
    }

    public void setFirstLineChars(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(618, value);
    }

    public int getBeforeLines(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(619, 0);
    }

    public void setBeforeLines(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(619, value);
    }

    public int getAfterLines(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(620, 0);
    }

    public void setAfterLines(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(620, value);
    }

    public int getLineBreakRule(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(621, 0);
    }

    public void setLineBreakRule(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(621, value);
    }

    public int getHangingPunctuation(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(622, 0);
    }

    public void setHangingPunctuation(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(622, value);
    }

    public int getSectionIndex(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? -1 : attrs.getValue(623, -1);
    }

    public void setSectionIndex(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(623, value);
    }

    public int getBackgroundColor(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(624, 0);
    }

    public void setBackgroundColor(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(624, value);
    }

    public int getBackgroundFill(app.base.text.model.FormulaDescriptor attrs) {
        return attrs == null ? 0 : attrs.getValue(625, 0);
    }

    public void setBackgroundFill(app.base.text.model.FormulaDescriptor attrs, int value) {
        attrs.putValue(625, value);
    }

    // Settings of an equation matrix and its brackets, kept in the cell style's descriptor under the
    // equation attribute keys (-88 rows, -87 columns, -86/-85 equal widths/heights, -83 column
    // alignment, -84 row alignment, 0x5B/0x5C row/column separator lines, -81/-80 brackets).

    private static int value(app.core.layout.style.CellText cell, int key, int absent) {
        app.base.text.model.FormulaDescriptor d = cell == null ? null : cell.getStyle();
        return d == null ? absent : d.getValue(key, absent);
    }

    private static byte[] bytes(app.core.layout.style.CellText cell, int key) {
        app.base.text.model.FormulaDescriptor d = cell == null ? null : cell.getStyle();
        String s = d == null ? null : d.getName(key);
        return s == null ? null : s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public int readRowCount(app.core.layout.style.CellText cell) {
        return value(cell, -88, 1);
    }

    public int readColCount(app.core.layout.style.CellText cell) {
        return value(cell, -87, 1);
    }

    public boolean readEqualWidth(app.core.layout.style.CellText cell) {
        return value(cell, -86, 0) != 0;
    }

    public boolean readEqualHeight(app.core.layout.style.CellText cell) {
        return value(cell, -85, 0) != 0;
    }

    public int readColumnAlign(app.core.layout.style.CellText cell) {
        return value(cell, -83, 1);
    }

    public int readRowAlign(app.core.layout.style.CellText cell) {
        return value(cell, -84, 1);
    }

    public byte[] readRowSeparators(app.core.layout.style.CellText cell) {
        return bytes(cell, 0x5B);
    }

    public byte[] readColSeparators(app.core.layout.style.CellText cell) {
        return bytes(cell, 0x5C);
    }

    public void writeRowCount(app.formula.shared.DocumentSettings settings, int count) {
        settings.putValue(-88, count);
    }

    public void writeColCount(app.formula.shared.DocumentSettings settings, int count) {
        settings.putValue(-87, count);
    }

    public void writeEqualWidth(app.formula.shared.DocumentSettings settings, boolean equal) {
        settings.putValue(-86, equal ? 1 : 0);
    }

    public void writeEqualHeight(app.formula.shared.DocumentSettings settings, boolean equal) {
        settings.putValue(-85, equal ? 1 : 0);
    }

    public void writeColumnAlign(app.formula.shared.DocumentSettings settings, int align) {
        settings.putValue(-83, align);
    }

    public void writeRowAlign(app.formula.shared.DocumentSettings settings, int align) {
        settings.putValue(-84, align);
    }

    public void writeRowSeparators(app.formula.shared.DocumentSettings settings, byte[] lines) {
        if (lines != null) {
            settings.putName(0x5B, new String(lines, java.nio.charset.StandardCharsets.ISO_8859_1));
        }
    }

    public void writeColSeparators(app.formula.shared.DocumentSettings settings, byte[] lines) {
        if (lines != null) {
            settings.putName(0x5C, new String(lines, java.nio.charset.StandardCharsets.ISO_8859_1));
        }
    }

    /** The bracket kinds of the equation cell (-1 none). */
    public int getLeftBracket(app.core.layout.style.CellText cell) {
        return value(cell, -81, -1);
    }

    public int getRightBracket(app.core.layout.style.CellText cell) {
        return value(cell, -80, -1);
    }

    public void setLeftBracket(app.formula.shared.DocumentSettings settings, int kind) {
        settings.putValue(-81, kind);
    }

    public void setRightBracket(app.formula.shared.DocumentSettings settings, int kind) {
        settings.putValue(-80, kind);
    }
    // ---- border, background and shading records of text (short arrays: [0] line style or pattern,
    // [1]/[2] the colour's RGB high/low 16 bits, [3] the shade in per mille; shading: pattern, fore RGB, back RGB)
    // The records set on a descriptor are kept beside it (FormulaDescriptor keeps ints only); getters give them back.
    private static final java.util.Map<app.base.text.model.FormulaDescriptor, java.util.Map<String, Object>> RECORDS =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<app.base.text.model.FormulaDescriptor, java.util.Map<String, Object>>());

    private static void putRecord(app.base.text.model.FormulaDescriptor attrs, String kind, Object record) {
        if (attrs != null) {
            RECORDS.computeIfAbsent(attrs, k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
            if (record == null) {
                RECORDS.get(attrs).remove(kind);
            } else {
                RECORDS.get(attrs).put(kind, record);
            }
        }
    }

    /** The record of the kind ("leftBorder", "rightBorder", "background", "shading") set on the attributes, or null. */
    public Object getRecord(app.base.text.model.FormulaDescriptor attrs, String kind) {
        java.util.Map<String, Object> records = attrs == null ? null : RECORDS.get(attrs);
        return records == null ? null : records.get(kind);
    }

    private static short[] sized(short[] record, int length) {
        short[] r = record == null ? new short[length] : record.clone();
        return r.length >= length ? r : java.util.Arrays.copyOf(r, length);
    }

    /** A background record made from the given one (a2: the background is a solid fill). */
    public short[] createBackground(short[] a0, boolean a1) {
        short[] r = sized(a0, 4);
        r[0] = (short) (a1 ? 1 : 0);
        return r;
    }

    /** A shading record of the pattern, the fore colour and the back colour (numbers or colours). */
    public short[] createShading(Object a0, Object a1, Object a2) {
        int pattern = a0 instanceof Number ? ((Number) a0).intValue() : 0;
        int fore = a1 instanceof java.awt.Color ? ((java.awt.Color) a1).getRGB() : a1 instanceof Number ? ((Number) a1).intValue() : 0;
        int back = a2 instanceof java.awt.Color ? ((java.awt.Color) a2).getRGB() : a2 instanceof Number ? ((Number) a2).intValue() : 0;
        return new short[] {(short) pattern, (short) (fore >>> 16), (short) fore, (short) (back >>> 16), (short) back};
    }

    public void setBackground(app.base.text.model.FormulaDescriptor a0, short[] a1) {
        // the background (fill) record of the text: kept whole; null clears it
        putRecord(a0, "background", a1);
        setBackgroundFill(a0, a1 == null ? 0 : 1);
    }
    public void setBold(app.base.text.model.FormulaDescriptor a0, boolean a1) {
        // bold is bit 1 of the font style (java.awt.Font.BOLD)
        int style = getFontStyle(a0);
        setFontStyle(a0, a1 ? style | java.awt.Font.BOLD : style & ~java.awt.Font.BOLD);
    }

    /** The border record with the colour (RGB in slots 1 and 2). */
    public short[] setBorderColor(java.awt.Color a0, short[] a1) {
        short[] border = sized(a1, 4);
        int rgb = a0 == null ? 0 : a0.getRGB();
        border[1] = (short) (rgb >>> 16);
        border[2] = (short) rgb;
        return border;
    }

    public short[] setBorderStyle(int a0, short[] a1) {
        // a border record with the given line style in its first slot (a new record when none)
        short[] border = sized(a1, 4);
        border[0] = (short) a0;
        return border;
    }

    /** The colour type of the text colour (automatic, scheme or RGB colour, as the caller numbers them). */
    public void setColorType(office.word.style.StyleParams a0, int a1) {
        a0.putValue(626, a1);
    }

    /** Whether East Asian text takes its own font (setUseAsianFont). */
    public void setEastAsianFlag(office.word.style.StyleParams a0, boolean a1) {
        setUseAsianFont(a0, a1);
    }

    /** The East Asian font (setAsianFontName). */
    public void setEastAsianFont(office.word.style.StyleParams a0, String a1) {
        setAsianFontName(a0, a1);
    }
    public void setItalic(app.base.text.model.FormulaDescriptor a0, boolean a1) {
        // italic is bit 2 of the font style (java.awt.Font.ITALIC)
        int style = getFontStyle(a0);
        setFontStyle(a0, a1 ? style | java.awt.Font.ITALIC : style & ~java.awt.Font.ITALIC);
    }

    /** The left border record of the paragraphs (null: none). */
    public void setLeftBorder(office.word.style.StyleParams a0, short[] a1) {
        putRecord(a0, "leftBorder", a1 == null ? null : a1.clone());
    }

    /** The right border record of the paragraphs (null: none). */
    public void setRightBorder(office.word.style.StyleParams a0, short[] a1) {
        putRecord(a0, "rightBorder", a1 == null ? null : a1.clone());
    }

    /** The border record with the shade (a fraction, kept in per mille in slot 3). */
    public short[] setShade(float a0, short[] a1) {
        short[] border = sized(a1, 4);
        border[3] = (short) Math.round(a0 * 1000f);
        return border;
    }

    /** The shading record of the text (createShading). */
    public void setShading(office.word.style.StyleParams a0, Object a1) {
        putRecord(a0, "shading", a1);
    }

    /** The line spacing rule (setLineSpacingType). */
    public void setSpacingRule(office.word.style.StyleParams a0, int a1) {
        setLineSpacingType(a0, a1);
    }

    /** The line spacing value (setLineSpacing). */
    public void setSpacingValue(office.word.style.StyleParams a0, float a1) {
        setLineSpacing(a0, a1);
    }

    /** The underline type (setUnderline). */
    public void setUnderlineType(office.word.style.StyleParams a0, int a1) {
        setUnderline(a0, a1);
    }
    // Members that StylePreview calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> keptValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    /** The numbering id of the set (key 41, as NumberingStore.setNumberingId keeps it; -1 unset). */
    public int getNumberingId(app.formula.shared.DocumentSettings a0) {
        return a0.getValue(41, -1);
    }
    /** The numbering level of the set (key 42, as NumberingStore.setNumberingLevel keeps it; 0 unset). */
    public byte getNumberingLevel(app.formula.shared.DocumentSettings a0) {
        return (byte) a0.getValue(42, 0);
    }
    public short[] getStyleAttributes(int a0) {
        Object v = keptValues.get("StyleAttributes" + "," + a0);
        return v instanceof short[] ? (short[]) v : null;
    }
    public int getStyleType(int a0) {
        return keptIntOf(keptValues.get("StyleType" + "," + a0));
    }
    public boolean isLineSpacingMultiple(app.formula.shared.DocumentSettings a0) {
        return keptBoolOf(keptValues.get("LineSpacingMultiple" + "," + a0));
    }
    public int newStyleId() {
        return keptIntOf(keptValues.get("newStyleId"));
    }
    public void setCharacterShading(app.formula.shared.DocumentSettings a0, short[] a1) {
        keptValues.put("CharacterShading" + "," + a0, a1);
    }
    public void setLinkedStyle(app.formula.shared.DocumentSettings a0, int a1) {
        keptValues.put("LinkedStyle" + "," + a0, a1);
    }
    public void setParagraphShading(app.formula.shared.DocumentSettings a0, short[] a1) {
        keptValues.put("ParagraphShading" + "," + a0, a1);
    }
    public void setRunMode(app.formula.shared.DocumentSettings a0, int a1) {
        keptValues.put("RunMode" + "," + a0, a1);
    }
    public void setStyleRef(app.formula.shared.DocumentSettings a0, int a1) {
        keptValues.put("StyleRef" + "," + a0, a1);
    }
    private static int keptIntOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    private static byte keptByteOf(Object v) {
        return v instanceof Number ? ((Number) v).byteValue() : 0;
    }
    private static boolean keptBoolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // (end of the stand-in members)
}
