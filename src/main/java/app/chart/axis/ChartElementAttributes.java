package app.chart.axis;

import emo.doors.ChangeLog;
import emo.doors.StylePool;
import java.awt.Color;

/**
 * The common state of the attribute editors of one chart element (line, fill, text, shape...):
 * the element's object in the sheet log, the style entries it was loaded from and the working
 * values the dialogs edit. A subclass loads the values, the dialogs change them, and apply writes
 * them back (or drops the working copies).
 * The defaults below stand in for the product's default tables, which are not in the tree: a
 * solid thin line, a plain black key and the first palette.
 */
public abstract class ChartElementAttributes extends AxisSettingsSource {

    /** The sheet log of the element's object and the object's index in it. */
    protected ChangeLog changeLog;
    protected int objectIndex;
    /** The keys of the element: its shared group key and its own (series) index. */
    protected int baseKey;
    protected int sourceIndex;
    /** The style entries of the document. */
    protected StylePool styleSource;
    /** The ids of the line style, key style and text attribute entries being edited. */
    protected int styleId;
    protected int styleKey;
    protected int attrKey;
    /** The chart type pair of the object (typeA: chart type, typeB: sub type). */
    protected int typeA;
    protected int typeB;
    protected boolean isAltMode;
    /** Line style values: pattern, weight, kind and colour. */
    protected int primary;
    protected int secondary;
    protected int tertiary;
    protected Color primaryColor;
    /** Key (legend marker) values. */
    protected int keyIndex;
    protected Color keyColor;
    /** Text attribute values. */
    protected int alignMode;
    protected int subMode;
    protected int detailIndex;
    protected Color altFillColor;
    protected Color altBorderColor;
    protected int lineWidth;
    protected int flagValue;
    protected int extraRef;
    protected int textValue;
    protected int textRef;
    /** Set once the edited values were found changed (and saved). */
    protected boolean changed;

    /*
     * The working state of the label, fill, header and shape editors (ChartCellSettings, ChartAreaAttributes,
     * HeaderStyle, ShapeAttributes, FillAttributes), under the names those editors use.
     */
    /** The sheet (chart) index of the edited object in its log (doc). */
    protected int sheet;
    /** The attribute store of the document, and the last index loaded (-3 before loading). */
    protected emo.doors.StyleEntries attrStore;
    protected emo.doors.StyleEntries attrs;
    protected int lastIndex;
    /** Working line values (pattern, weight, kind) and fill colour. */
    protected int levelD;
    protected int curLevelB;
    protected int curLevelC;
    protected Color curFillColor;
    protected int mergeMode;
    /** Data options: how blank and hidden cells are plotted, horizontal scale and alignment. */
    protected int blankCells;
    protected int hiddenCells;
    protected int horScale;
    protected int horAlign;
    protected int layerMode;
    protected int tableId;
    protected int colLayerMode;
    protected boolean visible;
    /** The number format of the labels. */
    protected app.solid.image.FormatAttributes formatAttrs;
    protected int formatValue;
    protected boolean showNumberFormat;
    protected boolean isDefaultData;
    protected int numberFormatType;
    protected String currentTextValue;
    /** The working copies of the style entries (refs into the attribute store). */
    protected int preDynTextValueRef;
    protected int preDynValueRef;
    protected int preDynNumberValueRef;
    protected int preDynAttrValueRef;
    protected boolean isModifyVisibleState;
    protected boolean isModifyTextState;
    /** The font attributes as loaded, and the attribute index they came from. */
    protected app.solid.image.style.BorderStyle cellValue;
    protected int cellIndex;
    /** The font scale of the chart (fonts are shown scaled by it in colour mode 2). */
    protected float scale = 1f;
    protected boolean dirty;
    protected boolean modified;
    /** Shape editor: rotation mode, colour (scale) mode, the edited font attributes. */
    protected int mode;
    protected int colorMode;
    protected app.solid.image.style.BorderStyle current;
    protected boolean useBase;
    /** Area editors: the object's index in the log and the kind code of the editor. */
    protected int docIndex;
    protected int code;
    protected int levelFlag;
    protected int leftLimit;
    protected int rightLimit;
    protected Color lineColor;
    protected int secondFlag;
    protected int fontFlag;
    protected Color fillColor;
    protected int lineLevel;
    protected int fgWork;
    protected int bgWork;
    protected int layerWork;
    protected int fillKey;

    /**
     * Writes the changed values (flag true) or drops the working copies (flag false). The editors
     * that name it persist or save override those instead; this leads there.
     */
    public void apply(boolean flag) {
        persist(flag);
    }

    /** True when any value differs from the loaded one (editors naming it isDirty override that). */
    public boolean isModified() {
        return changed;
    }

    /** The chart type and sub type of the element's object (typeA, typeB as loaded). */
    @Override
    public int getChartType() {
        return typeA;
    }

    public int getSubType() {
        return typeB;
    }

    /** The default key (marker) kind and colour, under the names the area editors use. */
    protected int defaultIndex() {
        return getDefaultKeyIndex();
    }

    protected Color defaultColor() {
        return getDefaultKeyColor();
    }

    /** The font attributes being edited (those set, else plain ones). */
    protected app.solid.image.style.BorderStyle currentLevel() {
        app.solid.image.style.BorderStyle s = getFontAttributes();
        return s != null ? s : new app.solid.image.style.BorderStyle();
    }

    /** The chart's zoom (the font tab shows sizes at it). */
    @Override
    public void setScale(double scale) {
        this.scale = (float) scale;
    }

    @Override
    public double getScale() {
        return scale;
    }

    /**
     * Area editors (HeaderStyle, ChartAreaAttributes): sets the level of the working line entry fgWork
     * (-155: 0 automatic, 1 none, 2 custom), which persist writes where it differs from the loaded one.
     */
    protected void setLineLevel(int i) {
        // When the level is 0, fgWork is swapped out first. In either case it ends up as the id
        // setAttribute returns, which persist compares against the loaded key.
        levelFlag = i;
        if (i == 0) {
            fgWork = attrs.swapReference(268435487, fgWork, changeLog.getBookId(), 268435487, -1, changeLog.getBookId());
        }
        fgWork = attrs.swapReference(268435487, -1, changeLog.getBookId(), 268435487, attrs.setValue(268435487, fgWork, -155, i), changeLog.getBookId());
    }

    /*
     * Area editors (those that load the style entries, attrs): the pattern tab's fill (0 automatic,
     * 1 none, 2 the colour chosen) and its colour are kept in the working fill entry bgWork (-210,
     * -229), the border colour in the working line entry fgWork (-151), which persist writes; the
     * chart's painter reads them there.
     */
    @Override
    public int getAreaMode() {
        return attrs == null ? super.getAreaMode() : fontFlag == Integer.MAX_VALUE ? 0 : fontFlag;
    }

    @Override
    public void setAreaMode(int mode) {
        super.setAreaMode(mode);
        if (attrs != null) {
            fontFlag = mode;
            bgWork = attrs.setValue(268435479, bgWork, -210, mode);
        }
    }

    @Override
    public java.awt.Paint getFillPaint() {
        return attrs == null ? super.getFillPaint() : fillColor;
    }

    /** The 示例 preview's fill: the area's kept colour while the area is custom (2). */
    @Override
    public int getFillColor() {
        return getAreaMode() == 2 && getFillPaint() instanceof Color ? ((Color) getFillPaint()).getRGB() : super.getFillColor();
    }

    @Override
    public void setFillColor(Color c) {
        super.setFillColor(c);
        if (attrs != null) {
            fillColor = c;
            bgWork = c == null ? attrs.removeValue(268435479, bgWork, -229) : attrs.setValue(268435479, bgWork, -229, c.getRGB());
        }
    }

    @Override
    public int getBorderColor() {
        return attrs == null ? super.getBorderColor() : lineColor == null ? -1 : lineColor.getRGB();
    }

    @Override
    public void setBorderColor(Color c) {
        super.setBorderColor(c);
        if (attrs != null) {
            lineColor = c;
            fgWork = c == null ? attrs.removeValue(268435487, fgWork, -151) : attrs.setValue(268435487, fgWork, -151, c.getRGB());
        }
    }

    /**
     * Line entry editors (ShapeAttributes, FillAttributes): sets the level (-155: 0 automatic, 1 none,
     * 2 custom) of the working line entry styleId, which their apply writes where it is not the loaded one.
     */
    protected void setPrimaryLevel(int mode) {
        primary = mode;
        if (styleId < 0) {
            styleId = styleSource.newEntry(268435487);
        }
        styleSource.setAttribute(268435487, styleId, -155, mode);
    }

    public void setPenWidth(int width) {
        lineWidth = width;
    }

    public int getPenWidth() {
        return lineWidth;
    }

    protected int getPrimaryDefault() {
        return 0;
    }

    protected int getSecondaryDefault() {
        return 0;
    }

    protected int getTertiaryDefault() {
        return 1;
    }

    protected int getDefaultKeyIndex() {
        return 0;
    }

    protected Color getDefaultKeyColor() {
        return Color.black;
    }

    protected int getDefaultAlignMode() {
        return 0;
    }

    protected int getDefaultSubMode() {
        return 0;
    }

    /** The detail level that belongs to the default kind: (tertiary - 1) * 2 + 3. */
    protected int getDefaultDetailIndex() {
        return (getTertiaryDefault() - 1) * 2 + 3;
    }

    protected int getPaletteType() {
        return 0;
    }

    protected int getPaletteStyle() {
        return 0;
    }

    protected int getPaletteSize() {
        return 16;
    }
}
