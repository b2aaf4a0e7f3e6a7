/*
 * Keeps the values that a chart format dialog edits. Most values live under a string name in a
 * private map, and each getter has a fixed default for that name. The rest are loaded-state fields
 * that subclasses fill and read. Every map setter goes through put, which also raises the changed
 * mark; the colour, font and fill-kind setters raise it directly. Aliases such as getMin and
 * getMinimum call the base accessor, so overriding getAxisMin changes them all. Writing back ends
 * in applyChanges: true leaves the map as it is, and false empties it, so every getter falls back
 * to its default.
 */
package app.chart.axis;

import emo.doors.StyleEntries;
import app.solid.image.style.BorderStyle;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The model of a chart format dialog: the chart element being formatted (its sheet log, chart and
 * element indexes) and the format values its panels show and change (axis scale, lines, fill,
 * marks, spacing, alignment, number format, trend line...). A model of a given element (ObjectStyle,
 * ChartElementProps, CellFormat, CellAttributes, the ChartElementAttributes editors...) loads the values from
 * the document, overrides the accessors it keeps itself and writes the changes back in
 * applyChanges/persist/save.
 * Stand-in: the values the subclasses do not keep themselves are kept here in memory; a getter gives
 * what its setter stored (or the default of the dialog), nothing is written to the document by this
 * class. Several panels reach the same value under their own names (getMin/getMinimum/getAxisMin...);
 * those names lead to one accessor, so a subclass overriding it serves all panels.
 */
public class AxisSettingsSource {

    /* Element addressing, read by the panels. */
    /** The sheet log holding the chart, and the chart's object index in it. */
    public ChangeLog doc;
    /**
     * Index of the chart object inside doc. createEdit wraps it in a one-element array next to
     * doc, so both must be set before an undo step is built for the part.
     */
    public int chartId;
    /** The log the line/width lists take their palette from, and the element's cell index in it. */
    public ChangeLog sheet;
    public int cell;
    /** The owner and the part of the text alignment queries. */
    public ChangeLog cellRow;
    public int cellCol;
    /** The chart's log and the axis index (axis panels). */
    public ChangeLog chart;
    public int axisId;
    /** False when the series' axis group may not be changed. */
    public boolean axisEditable = true;
    /** The document log of the fill chooser and split panels, and the selected element in it. */
    public ChangeLog host;
    public int selection;
    /** The chart model and book the series preview shows. */
    public Object chartModel;
    public Object chartBook;
    /** The data source and range of the axis number format. */
    public ChangeLog dataSource;
    /**
     * AxisFormatDialog passes dataSource and dataRange straight to its cell format and attribute
     * lookups, together with flags derived from the axis type. Both must therefore point at the
     * axis data before that dialog is constructed.
     */
    public int dataRange;

    /** The loaded state of the cell (number) format editor (CellFormat). */
    protected ChangeLog document;
    protected int sheetIndex;
    protected boolean loaded;
    protected StyleEntries styleTable;
    protected int rowIndex;
    protected int colIndex;
    protected int lastRow;
    protected int limit;
    protected int baseCount;
    protected int defaultCount;
    protected Color fontObject;
    protected int pendingStyle;
    /**
     * Raised by put, notifyChanged and the colour, font and fill-kind setters. Nothing in this
     * class lowers it again: applyChanges(false) empties the map but leaves this mark true.
     */
    protected boolean changed;

    /** The loaded state of the object style editors (ObjectStyle, CachedStyle): the style entry, the store it lives in and the values read from it. */
    protected int styleIndex;
    protected ChangeLog door;
    protected StyleEntries propStore;
    protected int sheetRef;
    protected int formatRef;
    protected int rowRef;
    protected int objectKind;
    protected int shapeKind;
    protected int styleTag;
    /**
     * Unlike most values, the fill kind lives in this field, not in the map. getFillKind and
     * setFillKind use it directly, and it starts at 0 rather than at defaultFillKind().
     */
    protected int fillKind;
    protected int penWidth;
    protected int weight;
    /**
     * The line colour is a field shared by getColor, setColor(Color), getLineColor and
     * setLineColor. Being outside the map, it keeps its value when applyChanges(false) clears the
     * map.
     */
    protected Color color;
    protected int colorIndex;
    protected int patternIndex;
    protected Color backColor;
    protected int alpha;
    protected int pointMode;
    protected int arrowKey;
    protected int alignValue;
    protected int anchor;
    /**
     * arrowType here is a field only. getArrowType and setArrowType use the map name arrowType, so
     * filling this field does not change what the panels read.
     */
    protected int arrowType;
    /**
     * Field only: getShadowColor and setShadowColor use the map name shadowColor instead. A
     * subclass that loads this field must also override those accessors for the panels to see the
     * colour.
     */
    protected Color shadowColor;
    /**
     * Backs getBorderColor and both setBorderColor overloads. null stands for automatic and reads
     * back as -1.
     */
    protected Color borderColor;
    /**
     * Separate from the map name labelFlags that getLabelFlags and both setLabelFlags overloads
     * use. Writing this field alone leaves the panels' view of the flags unchanged.
     */
    protected int labelFlags;
    protected String textValue;
    protected boolean rightToLeft;
    protected int attrRef;
    /**
     * outerFlags, innerFlags, shadowAttr and borderAttr share names with map keys, but their
     * public getters read the map. A subclass filling these fields must override the getters too,
     * or the panels keep getting 0.
     */
    protected int outerFlags;
    protected int innerFlags;
    protected int shadowAttr;
    protected int borderAttr;
    /**
     * Returned as it stands by getDirAttr. No method of this class writes dirAttr, cellRef or
     * sizeAttr, so all three read 0 until a subclass sets them.
     */
    protected int dirAttr;
    protected int cellRef;
    protected int sizeAttr;
    protected int[] subIndexes;
    protected boolean flagState;
    protected int arrowAttr;
    protected int borderWidthAttr;
    protected int shadowWidthAttr;
    protected int dashAttr;
    protected int arrowLenAttr;
    protected double scaleBox;
    protected int changeMask;

    /** The loaded state of the element property editor (ChartElementProps). */
    protected ChangeLog changeLog;
    protected int sheetId;
    protected StyleEntries store;
    protected int cellInfo;
    protected int category;
    protected int hasOverride;
    protected int valueA;
    protected int valueB;
    protected Color extraRef;
    protected int sheetFlagA;
    protected int sheetFlagB;
    protected int sheetFlagC;
    protected int sheetFlagD;
    protected int styleFlags;
    protected boolean hasStyleOverride;
    protected int numFormatId;
    protected String formatCode;
    /**
     * Returned by getScaleMode as loaded. No method here writes it, so it reads 0 until a subclass
     * fills it.
     */
    protected int scaleMode;
    protected int styleRefId;
    protected int sheetRefId;
    protected int dataRefId;
    protected int categoryRefId;
    /**
     * Starts at 1, not at the zero default of the other numeric fields. No method in this class
     * reads or writes it.
     */
    protected float unitScale = 1f;

    /** The loaded state of the series attribute editor (CellAttributes). */
    protected int partIndex;
    protected int packedIndex;
    protected int cellId;
    protected ChangeLog sheetModel;
    protected StyleEntries attrReader;
    protected int mainKind;
    protected int subKind;
    protected int baseIndex;
    protected int colorSet;
    protected int variant;
    /**
     * gapLength, modeIndex, shapeType, textAlign, outlineWidth, outlineMode, patternId and
     * dashStyle are fields apart from the same-named map keys. Their public getters read only the
     * map.
     */
    protected int gapLength;
    protected int lineSpec;
    protected int modeIndex;
    protected int opacityValue;
    protected int shapeType;
    protected Color fillColorSource;
    protected int alignFlags;
    protected int textAlign;
    protected int outlineWidth;
    protected int outlineMode;
    /**
     * Backs getFillColor, getFillPaint and both setFillColor overloads. null means automatic:
     * getFillColor gives -1 and getFillPaint gives null.
     */
    protected Color fillColorValue;
    protected Color outlineColorValue;
    protected int currentFlags;
    protected String currentText;
    protected boolean isAlt;
    protected int patternId;
    protected int patternStyle;
    protected int patternColor;
    protected int patternDensity;
    protected int patternOffset;
    protected int patternAngle;
    protected int patternShift;
    protected int patternPhase;
    protected boolean flagIsLocked;
    protected int dashStyle;
    protected int capStyle;
    protected int joinStyle;
    protected int dashLength;
    protected int widthValue;
    protected double originalScale;
    protected boolean fixedShape;

    /** The edited font attributes (font tab of the dialogs). */
    protected BorderStyle fontAttributes;

    /** Values set by the panels (name -> value); missing names give the default. */
    private final Map<String, Object> values = new HashMap<>();

    /**
     * Leaves every map name unset, so each getter starts at its own default. isModified is false
     * until the first setter or notifyChanged call.
     */
    public AxisSettingsSource() {
    }

    /**
     * Does one get. Only when that gives null does it ask containsKey, to tell a stored null from
     * a missing name. A missing name yields def; a stored null stays null. Every getter casts the
     * result, so a name must only ever hold the box type its setter makes. For example, getAxisMin
     * needs the default 0d: an Integer 0 would fail the Double cast.
     */
    private Object value(String name, Object def) {
        Object v = values.get(name);
        return v == null && !values.containsKey(name) ? def : v;
    }

    /**
     * Replaces any earlier value under the name. It marks the model changed even when the new
     * value equals the old one, so setting a value back to what it was still counts as a change.
     */
    private void put(String name, Object v) {
        values.put(name, v);
        changed = true;
    }

    /** Records that a value numbered code changed (the stand-in keeps the changed mark only). */
    protected void notifyChanged(int code) {
        // The code is not stored or checked. Any code, including zero or a repeated one, has the
        // same effect as every other.
        changed = true;
    }

    /**
     * Also reached through getMinimum and getMin, which call this method. A value written through
     * setMin is therefore seen by a panel reading getMinimum, and an override of this method
     * serves all three names.
     */
    public double getAxisMin() {
        return (Double) value("axisMin", 0d);
    }

    public void setAxisMin(double v) {
        put("axisMin", v);
    }

    /**
     * AxisFormatDialog builds its number sample from this value. It divides the value by 100 for
     * an unlocked secondary axis of type 1 in cell mode, so a max of 250 gives 2.5, and an unset
     * max gives 0.0.
     */
    public double getAxisMax() {
        return (Double) value("axisMax", 0d);
    }

    public void setAxisMax(double v) {
        put("axisMax", v);
    }

    public double getMajorUnit() {
        return (Double) value("majorUnit", 0d);
    }

    public void setMajorUnit(double v) {
        put("majorUnit", v);
    }

    public double getMinorUnit() {
        return (Double) value("minorUnit", 0d);
    }

    public void setMinorUnit(double v) {
        put("minorUnit", v);
    }

    public double getCrossValue() {
        return (Double) value("crossValue", 0d);
    }

    public void setCrossValue(double v) {
        put("crossValue", v);
    }

    /**
     * The four auto-scale flags, and crossesAtAuto below, default to true. An axis that has not
     * been loaded counts as fully automatic until a panel clears them.
     */
    public boolean isAutoMinimum() {
        return (Boolean) value("autoMinimum", true);
    }

    public void setAutoMinimum(boolean v) {
        put("autoMinimum", v);
    }

    public boolean isAutoMaximum() {
        return (Boolean) value("autoMaximum", true);
    }

    public void setAutoMaximum(boolean v) {
        put("autoMaximum", v);
    }

    public boolean isAutoMajor() {
        return (Boolean) value("autoMajor", true);
    }

    public void setAutoMajor(boolean v) {
        put("autoMajor", v);
    }

    public boolean isAutoMinor() {
        return (Boolean) value("autoMinor", true);
    }

    public void setAutoMinor(boolean v) {
        put("autoMinor", v);
    }

    public boolean isCrossesAtAuto() {
        return (Boolean) value("crossesAtAuto", true);
    }

    public void setCrossesAtAuto(boolean v) {
        put("crossesAtAuto", v);
    }

    public boolean isReverse() {
        return (Boolean) value("reverse", false);
    }

    public void setReverse(boolean v) {
        put("reverse", v);
    }

    /**
     * Defaults to true, unlike the other crossing flags, crossAtMaximum and reverse, which default
     * to false.
     */
    public boolean isCrossBetweenDates() {
        return (Boolean) value("crossBetweenDates", true);
    }

    public void setCrossBetweenDates(boolean v) {
        put("crossBetweenDates", v);
    }

    public boolean isCrossAtMaximum() {
        return (Boolean) value("crossAtMaximum", false);
    }

    public void setCrossAtMaximum(boolean v) {
        put("crossAtMaximum", v);
    }

    public boolean isShowUnitLabel() {
        return (Boolean) value("showUnitLabel", false);
    }

    public void setShowUnitLabel(boolean v) {
        put("showUnitLabel", v);
    }

    /**
     * Index of the unit label. AcceleratorNames.names has 11 entries with the empty label at 0, so
     * the indexes that table can serve run from 0 to 10. The default 0 means no unit label.
     */
    public int getDisplayUnit() {
        return (Integer) value("displayUnit", 0);
    }

    public void setDisplayUnit(int v) {
        put("displayUnit", v);
    }

    public int getBaseUnit() {
        return (Integer) value("baseUnit", 0);
    }

    public void setBaseUnit(int v) {
        put("baseUnit", v);
    }

    public boolean isBaseUnitAuto() {
        return (Boolean) value("baseUnitAuto", true);
    }

    public void setBaseUnitAuto(boolean v) {
        put("baseUnitAuto", v);
    }

    public int getMajorUnitIndex() {
        return (Integer) value("majorUnitIndex", 0);
    }

    public void setMajorUnitIndex(int v) {
        put("majorUnitIndex", v);
    }

    public int getMinorUnitIndex() {
        return (Integer) value("minorUnitIndex", 0);
    }

    public void setMinorUnitIndex(int v) {
        put("minorUnitIndex", v);
    }

    /**
     * Major and minor unit values default to 1. Their index counterparts above default to 0.
     */
    public int getMajorUnitValue() {
        return (Integer) value("majorUnitValue", 1);
    }

    public void setMajorUnitValue(int v) {
        put("majorUnitValue", v);
    }

    public int getMinorUnitValue() {
        return (Integer) value("minorUnitValue", 1);
    }

    public void setMinorUnitValue(int v) {
        put("minorUnitValue", v);
    }

    /**
     * Defaults to 0. AxisFormatDialog compares it with 7: outside cell mode, type 7 gets the other
     * title and no pattern or scale tab. Types 4 and 8 enable value labels only for axis types 1
     * and 3.
     */
    public int getChartType() {
        return (Integer) value("chartType", 0);
    }

    public void setChartType(int v) {
        put("chartType", v);
    }

    public int getChartSubType() {
        return (Integer) value("chartSubType", 0);
    }

    public void setChartSubType(int v) {
        put("chartSubType", v);
    }

    public int getSeriesCount() {
        return (Integer) value("seriesCount", 0);
    }

    public void setSeriesCount(int v) {
        put("seriesCount", v);
    }

    public int getBorderMode() {
        return (Integer) value("borderMode", 0);
    }

    public void setBorderMode(int v) {
        put("borderMode", v);
    }

    public int getLineStyleIndex() {
        return (Integer) value("lineStyleIndex", 1);
    }

    public void setLineStyleIndex(int v) {
        put("lineStyleIndex", v);
    }

    public int getWeightIndex() {
        return (Integer) value("weightIndex", 1);
    }

    public void setWeightIndex(int v) {
        put("weightIndex", v);
    }

    public int getShadowMode() {
        return (Integer) value("shadowMode", 0);
    }

    public void setShadowMode(int v) {
        put("shadowMode", v);
    }

    public boolean isRoundCorners() {
        return (Boolean) value("roundCorners", false);
    }

    public void setRoundCorners(boolean v) {
        put("roundCorners", v);
    }

    public int getAreaMode() {
        return (Integer) value("areaMode", 0);
    }

    public void setAreaMode(int v) {
        put("areaMode", v);
    }

    /**
     * Defaults to -7, the only negative default among the map getters. A caller must not take a
     * negative value here to mean unset.
     */
    public int getAreaColorIndex() {
        return (Integer) value("areaColorIndex", -7);
    }

    public void setAreaColorIndex(int v) {
        put("areaColorIndex", v);
    }

    public int getFillIndex() {
        return (Integer) value("fillIndex", 0);
    }

    public void setFillIndex(int v) {
        put("fillIndex", v);
    }

    /**
     * AxisFormatDialog casts this to byte for the font tab. On confirm it writes back whatever the
     * tab returns.
     */
    public int getAutoScale() {
        return (Integer) value("autoScale", 0);
    }

    public void setAutoScale(int v) {
        put("autoScale", v);
    }

    public int getAttributeValue() {
        return (Integer) value("attributeValue", 0);
    }

    public void setAttributeValue(int v) {
        put("attributeValue", v);
    }

    /**
     * AxisFormatDialog writes the category and the format together on confirm. It does so only
     * when they differ from the panel's or when the source link is off.
     */
    public int getNumberCategory() {
        return (Integer) value("numberCategory", 0);
    }

    public void setNumberCategory(int v) {
        put("numberCategory", v);
    }

    /**
     * Defaults to null. AxisFormatDialog treats null as different from any code except General.
     * Confirming General with the same category and the link on therefore leaves it null.
     */
    public String getNumberFormat() {
        return (String) value("numberFormat", null);
    }

    public void setNumberFormat(String v) {
        put("numberFormat", v);
    }

    /**
     * Defaults to true. AxisFormatDialog writes it on every confirm, whatever the category and
     * format checks decide.
     */
    public boolean isSourceLinked() {
        return (Boolean) value("sourceLinked", true);
    }

    public void setSourceLinked(boolean v) {
        put("sourceLinked", v);
    }

    public boolean isDefaultFormat() {
        return (Boolean) value("defaultFormat", true);
    }

    public void setDefaultFormat(boolean v) {
        put("defaultFormat", v);
    }

    public int getNumberFormatIndex() {
        return (Integer) value("numberFormatIndex", 0);
    }

    public void setNumberFormatIndex(int v) {
        put("numberFormatIndex", v);
    }

    /**
     * A map name of its own, separate from both numberFormat and the protected formatCode field.
     * Setting one of the three leaves the other two unchanged.
     */
    public String getFormatCode() {
        return (String) value("formatCode", null);
    }

    public void setFormatCode(String v) {
        put("formatCode", v);
    }

    public boolean isNumberOption() {
        return (Boolean) value("numberOption", false);
    }

    public void setNumberOption(boolean v) {
        put("numberOption", v);
    }

    public int getOptionFlags() {
        return (Integer) value("optionFlags", 0);
    }

    public void setOptionFlags(int v) {
        put("optionFlags", v);
    }

    /**
     * Kept under its own name, not sourceLinked. Setting one leaves the other at its default of
     * true.
     */
    public boolean isLinkedToSource() {
        return (Boolean) value("linkedToSource", true);
    }

    public void setLinkedToSource(boolean v) {
        put("linkedToSource", v);
    }

    public int getLabelValueFlags() {
        return (Integer) value("labelValueFlags", 0);
    }

    public void setLabelValueFlags(int v) {
        put("labelValueFlags", v);
    }

    public int getLabelFlags() {
        return (Integer) value("labelFlags", 0);
    }

    public void setLabelFlags(int v) {
        put("labelFlags", v);
    }

    public boolean isShowLeaderLines() {
        return (Boolean) value("showLeaderLines", true);
    }

    public void setShowLeaderLines(boolean v) {
        put("showLeaderLines", v);
    }

    /**
     * Defaults to null, meaning no separator has been set. A stored null also reads back as null.
     */
    public String getSeparator() {
        return (String) value("separator", null);
    }

    public void setSeparator(String v) {
        put("separator", v);
    }

    public int getFlags() {
        return (Integer) value("flags", 0);
    }

    public void setFlags(int v) {
        put("flags", v);
    }

    public int getMode() {
        return (Integer) value("mode", 0);
    }

    public void setMode(int v) {
        put("mode", v);
    }

    /**
     * Style and width indexes default to 1, like lineStyleIndex and weightIndex above.
     */
    public int getStyleIndex() {
        return (Integer) value("styleIndex", 1);
    }

    public void setStyleIndex(int v) {
        put("styleIndex", v);
    }

    public int getWidthIndex() {
        return (Integer) value("widthIndex", 1);
    }

    public void setWidthIndex(int v) {
        put("widthIndex", v);
    }

    public int getLineType() {
        return (Integer) value("lineType", 0);
    }

    public void setLineType(int v) {
        put("lineType", v);
    }

    /**
     * lineWidth and lineWeight both default to 1, while defaultLineWeight defaults to 2. The three
     * are separate names.
     */
    public int getLineWidth() {
        return (Integer) value("lineWidth", 1);
    }

    public void setLineWidth(int v) {
        put("lineWidth", v);
    }

    public boolean isAutoDash() {
        return (Boolean) value("autoDash", true);
    }

    public void setAutoDash(boolean v) {
        put("autoDash", v);
    }

    public int getDashStyle() {
        return (Integer) value("dashStyle", 0);
    }

    public void setDashStyle(int v) {
        put("dashStyle", v);
    }

    public int getLineJoin() {
        return (Integer) value("lineJoin", 0);
    }

    public void setLineJoin(int v) {
        put("lineJoin", v);
    }

    public int getLineCap() {
        return (Integer) value("lineCap", 0);
    }

    public void setLineCap(int v) {
        put("lineCap", v);
    }

    public int getGradientType() {
        return (Integer) value("gradientType", 0);
    }

    public void setGradientType(int v) {
        put("gradientType", v);
    }

    public int getGradientAngle() {
        return (Integer) value("gradientAngle", 0);
    }

    public void setGradientAngle(int v) {
        put("gradientAngle", v);
    }

    public int getShapeType() {
        return (Integer) value("shapeType", 0);
    }

    public void setShapeType(int v) {
        put("shapeType", v);
    }

    public int getMarkerMode() {
        return (Integer) value("markerMode", 0);
    }

    public void setMarkerMode(int v) {
        put("markerMode", v);
    }

    public Color getMarkerLineColor() {
        return (Color) value("markerLineColor", null);
    }

    public void setMarkerLineColor(Color v) {
        put("markerLineColor", v);
    }

    public Color getMarkerFillColor() {
        return (Color) value("markerFillColor", null);
    }

    public void setMarkerFillColor(Color v) {
        put("markerFillColor", v);
    }

    public int getMarkerStyle() {
        return (Integer) value("markerStyle", 0);
    }

    public void setMarkerStyle(int v) {
        put("markerStyle", v);
    }

    /**
     * markerSize and sizeValue both default to 5 but are stored apart. A panel setting one does
     * not move the other.
     */
    public int getMarkerSize() {
        return (Integer) value("markerSize", 5);
    }

    public void setMarkerSize(int v) {
        put("markerSize", v);
    }

    public int getGridMask() {
        return (Integer) value("gridMask", 0);
    }

    public void setGridMask(int v) {
        put("gridMask", v);
    }

    public int getAxisGroupIndex() {
        return (Integer) value("axisGroupIndex", 0);
    }

    public void setAxisGroupIndex(int v) {
        put("axisGroupIndex", v);
    }

    public int getSplitMode() {
        return (Integer) value("splitMode", 0);
    }

    public void setSplitMode(int v) {
        put("splitMode", v);
    }

    /**
     * splitValue defaults to 2, secondSize to 75, secondGap to 100 and splitPercent to 10. Each is
     * returned as stored, with no range check.
     */
    public int getSplitValue() {
        return (Integer) value("splitValue", 2);
    }

    public void setSplitValue(int v) {
        put("splitValue", v);
    }

    public int getSecondSize() {
        return (Integer) value("secondSize", 75);
    }

    public void setSecondSize(int v) {
        put("secondSize", v);
    }

    public int getSecondGap() {
        return (Integer) value("secondGap", 100);
    }

    public void setSecondGap(int v) {
        put("secondGap", v);
    }

    public double getThreshold() {
        return (Double) value("threshold", 0d);
    }

    public void setThreshold(double v) {
        put("threshold", v);
    }

    public int getSplitPercent() {
        return (Integer) value("splitPercent", 10);
    }

    public void setSplitPercent(int v) {
        put("splitPercent", v);
    }

    public int getSeriesGap() {
        return (Integer) value("seriesGap", 0);
    }

    public void setSeriesGap(int v) {
        put("seriesGap", v);
    }

    public int getOverlap() {
        return (Integer) value("overlap", 0);
    }

    public void setOverlap(int v) {
        put("overlap", v);
    }

    /**
     * categoryGap and gapWidth both default to 150 but are separate names. Changing the category
     * gap does not change getGapWidth.
     */
    public int getCategoryGap() {
        return (Integer) value("categoryGap", 150);
    }

    public void setCategoryGap(int v) {
        put("categoryGap", v);
    }

    /**
     * depth and offsetValue default to 100, and holeSize to 50. Values are taken as given, so
     * out-of-range numbers pass through unchecked.
     */
    public int getDepth() {
        return (Integer) value("depth", 100);
    }

    public void setDepth(int v) {
        put("depth", v);
    }

    public int getDoughnutAngle() {
        return (Integer) value("doughnutAngle", 0);
    }

    public void setDoughnutAngle(int v) {
        put("doughnutAngle", v);
    }

    public int getPieAngle() {
        return (Integer) value("pieAngle", 0);
    }

    public void setPieAngle(int v) {
        put("pieAngle", v);
    }

    public int getHoleSize() {
        return (Integer) value("holeSize", 50);
    }

    public void setHoleSize(int v) {
        put("holeSize", v);
    }

    public int getHorizontalIndex() {
        return (Integer) value("horizontalIndex", 0);
    }

    public void setHorizontalIndex(int v) {
        put("horizontalIndex", v);
    }

    public int getVerticalIndex() {
        return (Integer) value("verticalIndex", 0);
    }

    public void setVerticalIndex(int v) {
        put("verticalIndex", v);
    }

    public int getHorizontalAlign() {
        return (Integer) value("horizontalAlign", 0);
    }

    public void setHorizontalAlign(int v) {
        put("horizontalAlign", v);
    }

    public int getVerticalAlign() {
        return (Integer) value("verticalAlign", 0);
    }

    public void setVerticalAlign(int v) {
        put("verticalAlign", v);
    }

    public boolean isAutoAngle() {
        return (Boolean) value("autoAngle", true);
    }

    public void setAutoAngle(boolean v) {
        put("autoAngle", v);
    }

    /**
     * setOffset writes this same name. Either setter is read back here.
     */
    public int getOffsetValue() {
        return (Integer) value("offsetValue", 100);
    }

    public void setOffsetValue(int v) {
        put("offsetValue", v);
    }

    public int getSelectionMode() {
        return (Integer) value("selectionMode", 0);
    }

    public void setSelectionMode(int v) {
        put("selectionMode", v);
    }

    public int getDegree() {
        return (Integer) value("degree", 0);
    }

    public void setDegree(int v) {
        put("degree", v);
    }

    public int getLabelPosition() {
        return (Integer) value("labelPosition", 0);
    }

    public void setLabelPosition(int v) {
        put("labelPosition", v);
    }

    public int getManualMode() {
        return (Integer) value("manualMode", 0);
    }

    public void setManualMode(int v) {
        put("manualMode", v);
    }

    public int getPositionIndex() {
        return (Integer) value("positionIndex", 0);
    }

    public void setPositionIndex(int v) {
        put("positionIndex", v);
    }

    public boolean isAutoAngleEnabled() {
        return (Boolean) value("autoAngleEnabled", true);
    }

    public void setAutoAngleEnabled(boolean v) {
        put("autoAngleEnabled", v);
    }

    public int getTickMode() {
        return (Integer) value("tickMode", 0);
    }

    public void setTickMode(int v) {
        put("tickMode", v);
    }

    public int getSmooth() {
        return (Integer) value("smooth", 0);
    }

    public void setSmooth(int v) {
        put("smooth", v);
    }

    public int getMainType() {
        return (Integer) value("mainType", 0);
    }

    public void setMainType(int v) {
        put("mainType", v);
    }

    public int getSecondaryType() {
        return (Integer) value("secondaryType", 0);
    }

    public void setSecondaryType(int v) {
        put("secondaryType", v);
    }

    public int getMarkType() {
        return (Integer) value("markType", 0);
    }

    public void setMarkType(int v) {
        put("markType", v);
    }

    public int getKind() {
        return (Integer) value("kind", 0);
    }

    public void setKind(int v) {
        put("kind", v);
    }

    public Color getForeground() {
        return (Color) value("foreground", null);
    }

    public void setForeground(Color v) {
        put("foreground", v);
    }

    public Color getBackground() {
        return (Color) value("background", null);
    }

    public void setBackground(Color v) {
        put("background", v);
    }

    public int getSizeValue() {
        return (Integer) value("sizeValue", 5);
    }

    public void setSizeValue(int v) {
        put("sizeValue", v);
    }

    public int getLineIndex() {
        return (Integer) value("lineIndex", 0);
    }

    public void setLineIndex(int v) {
        put("lineIndex", v);
    }

    public int getMarkIndex() {
        return (Integer) value("markIndex", 1);
    }

    public void setMarkIndex(int v) {
        put("markIndex", v);
    }

    public int getMarkMode() {
        return (Integer) value("markMode", 0);
    }

    public void setMarkMode(int v) {
        put("markMode", v);
    }

    public int getTrendType() {
        return (Integer) value("trendType", 0);
    }

    public void setTrendType(int v) {
        put("trendType", v);
    }

    /**
     * setCycleDays writes this name, and setPolyOrder writes trendOrder. Both default to 2 until
     * set.
     */
    public int getTrendPeriod() {
        return (Integer) value("trendPeriod", 2);
    }

    public void setTrendPeriod(int v) {
        put("trendPeriod", v);
    }

    public int getTrendOrder() {
        return (Integer) value("trendOrder", 2);
    }

    public void setTrendOrder(int v) {
        put("trendOrder", v);
    }

    public int getSelectedSeries() {
        return (Integer) value("selectedSeries", 0);
    }

    public void setSelectedSeries(int v) {
        put("selectedSeries", v);
    }

    public double getIntercept() {
        return (Double) value("intercept", 0d);
    }

    public void setIntercept(double v) {
        put("intercept", v);
    }

    /**
     * hasIntercept reads this flag. setInterceptValue writes only intercept, so the flag stays
     * false until setInterceptSet is called as well.
     */
    public boolean isInterceptSet() {
        return (Boolean) value("interceptSet", false);
    }

    public void setInterceptSet(boolean v) {
        put("interceptSet", v);
    }

    public double getBackwardPeriods() {
        return (Double) value("backwardPeriods", 0d);
    }

    public void setBackwardPeriods(double v) {
        put("backwardPeriods", v);
    }

    public double getForwardPeriods() {
        return (Double) value("forwardPeriods", 0d);
    }

    public void setForwardPeriods(double v) {
        put("forwardPeriods", v);
    }

    /**
     * Defaults to true, while trendName defaults to null. setDefaultName writes this flag.
     */
    public boolean isDefaultTrendName() {
        return (Boolean) value("defaultTrendName", true);
    }

    public void setDefaultTrendName(boolean v) {
        put("defaultTrendName", v);
    }

    public String getTrendName() {
        return (String) value("trendName", null);
    }

    public void setTrendName(String v) {
        put("trendName", v);
    }

    public boolean isShowFormula() {
        return (Boolean) value("showFormula", false);
    }

    public void setShowFormula(boolean v) {
        put("showFormula", v);
    }

    public boolean isShowRSquared() {
        return (Boolean) value("showRSquared", false);
    }

    public void setShowRSquared(boolean v) {
        put("showRSquared", v);
    }

    public boolean isShowValue() {
        return (Boolean) value("showValue", false);
    }

    public void setShowValue(boolean v) {
        put("showValue", v);
    }

    public boolean isShowGridlines() {
        return (Boolean) value("showGridlines", false);
    }

    public void setShowGridlines(boolean v) {
        put("showGridlines", v);
    }

    public int getBorderStyle() {
        return (Integer) value("borderStyle", 0);
    }

    public void setBorderStyle(int v) {
        put("borderStyle", v);
    }

    public int getFillStyle() {
        return (Integer) value("fillStyle", 0);
    }

    public void setFillStyle(int v) {
        put("fillStyle", v);
    }

    public int getShadowStyle() {
        return (Integer) value("shadowStyle", 0);
    }

    public void setShadowStyle(int v) {
        put("shadowStyle", v);
    }

    public int getLineStyle() {
        return (Integer) value("lineStyle", 0);
    }

    public void setLineStyle(int v) {
        put("lineStyle", v);
    }

    public int getTickMarkType() {
        return (Integer) value("tickMarkType", 0);
    }

    public void setTickMarkType(int v) {
        put("tickMarkType", v);
    }

    /**
     * Stored as a Float, and only setFontScale writes this name, so the cast holds. The default 1f
     * means unscaled.
     */
    public float getFontScale() {
        return (Float) value("fontScale", 1f);
    }

    public void setFontScale(float v) {
        put("fontScale", v);
    }

    public int getFontSize() {
        return (Integer) value("fontSize", 0);
    }

    public void setFontSize(int v) {
        put("fontSize", v);
    }

    public int getFontColor() {
        return (Integer) value("fontColor", 0);
    }

    public void setFontColor(int v) {
        put("fontColor", v);
    }

    public int getSymbolType() {
        return (Integer) value("symbolType", 0);
    }

    public void setSymbolType(int v) {
        put("symbolType", v);
    }

    public int getSymbolSize() {
        return (Integer) value("symbolSize", 0);
    }

    public void setSymbolSize(int v) {
        put("symbolSize", v);
    }

    public boolean isBold() {
        return (Boolean) value("bold", false);
    }

    public void setBold(boolean v) {
        put("bold", v);
    }

    public boolean isItalic() {
        return (Boolean) value("italic", false);
    }

    public void setItalic(boolean v) {
        put("italic", v);
    }

    public boolean isUnderline() {
        return (Boolean) value("underline", false);
    }

    public void setUnderline(boolean v) {
        put("underline", v);
    }

    public boolean isStrikeout() {
        return (Boolean) value("strikeout", false);
    }

    public void setStrikeout(boolean v) {
        put("strikeout", v);
    }

    public boolean isShowDataLabels() {
        return (Boolean) value("showDataLabels", false);
    }

    public void setShowDataLabels(boolean v) {
        put("showDataLabels", v);
    }

    public boolean isWrapText() {
        return (Boolean) value("wrapText", false);
    }

    public void setWrapText(boolean v) {
        put("wrapText", v);
    }

    public boolean isShowPercent() {
        return (Boolean) value("showPercent", false);
    }

    public void setShowPercent(boolean v) {
        put("showPercent", v);
    }

    public boolean isShowSeriesName() {
        return (Boolean) value("showSeriesName", false);
    }

    public void setShowSeriesName(boolean v) {
        put("showSeriesName", v);
    }

    public boolean isShowCategoryName() {
        return (Boolean) value("showCategoryName", false);
    }

    public void setShowCategoryName(boolean v) {
        put("showCategoryName", v);
    }

    public boolean isFlagBit2() {
        return (Boolean) value("flagBit2", false);
    }

    public void setFlagBit2(boolean v) {
        put("flagBit2", v);
    }

    public boolean isFlagBit3() {
        return (Boolean) value("flagBit3", false);
    }

    public void setFlagBit3(boolean v) {
        put("flagBit3", v);
    }

    public boolean isFlagBit4() {
        return (Boolean) value("flagBit4", false);
    }

    public void setFlagBit4(boolean v) {
        put("flagBit4", v);
    }

    public boolean isFlagBit5() {
        return (Boolean) value("flagBit5", false);
    }

    public void setFlagBit5(boolean v) {
        put("flagBit5", v);
    }

    public int getIndex() {
        return (Integer) value("index", 0);
    }

    public void setIndex(int v) {
        put("index", v);
    }

    public String getText() {
        return (String) value("text", null);
    }

    public void setText(String v) {
        put("text", v);
    }

    /**
     * The map name value belongs to this double pair only. setValue(BorderStyle) goes to the font
     * attributes and leaves this number untouched.
     */
    public double getValue() {
        return (Double) value("value", 0d);
    }

    public void setValue(double v) {
        put("value", v);
    }

    public int getLevel() {
        return (Integer) value("level", 0);
    }

    public void setLevel(int v) {
        put("level", v);
    }

    public double getWidth() {
        return (Double) value("width", 0d);
    }

    public void setWidth(double v) {
        put("width", v);
    }

    public double getHeight() {
        return (Double) value("height", 0d);
    }

    public void setHeight(double v) {
        put("height", v);
    }

    public int getOpacity() {
        return (Integer) value("opacity", 0);
    }

    public void setOpacity(int v) {
        put("opacity", v);
    }

    public int getLineWeight() {
        return (Integer) value("lineWeight", 1);
    }

    public void setLineWeight(int v) {
        put("lineWeight", v);
    }

    public int getFillMode() {
        return (Integer) value("fillMode", 0);
    }

    public void setFillMode(int v) {
        put("fillMode", v);
    }

    public int getDefaultLineWeight() {
        return (Integer) value("defaultLineWeight", 2);
    }

    public void setDefaultLineWeight(int v) {
        put("defaultLineWeight", v);
    }

    public int getTextStyle() {
        return (Integer) value("textStyle", 0);
    }

    public void setTextStyle(int v) {
        put("textStyle", v);
    }

    public int getAlignment() {
        return (Integer) value("alignment", 0);
    }

    public void setAlignment(int v) {
        put("alignment", v);
    }

    /**
     * Reads the map name arrowType, not the protected field of the same name.
     */
    public int getArrowType() {
        return (Integer) value("arrowType", 0);
    }

    public void setArrowType(int v) {
        put("arrowType", v);
    }

    public int getLineColorIndex() {
        return (Integer) value("lineColorIndex", 0);
    }

    public void setLineColorIndex(int v) {
        put("lineColorIndex", v);
    }

    /**
     * Reads the map, so it gives null until setShadowColor is called, whatever the shadowColor
     * field holds.
     */
    public Color getShadowColor() {
        return (Color) value("shadowColor", null);
    }

    public void setShadowColor(Color v) {
        put("shadowColor", v);
    }

    public int getDirection() {
        return (Integer) value("direction", 0);
    }

    public void setDirection(int v) {
        put("direction", v);
    }

    public int getGapLength() {
        return (Integer) value("gapLength", 0);
    }

    public void setGapLength(int v) {
        put("gapLength", v);
    }

    public int getModeIndex() {
        return (Integer) value("modeIndex", 0);
    }

    public void setModeIndex(int v) {
        put("modeIndex", v);
    }

    public int getTextAlign() {
        return (Integer) value("textAlign", 0);
    }

    public void setTextAlign(int v) {
        put("textAlign", v);
    }

    public int getOutlineMode() {
        return (Integer) value("outlineMode", 0);
    }

    public void setOutlineMode(int v) {
        put("outlineMode", v);
    }

    public int getOutlineWidth() {
        return (Integer) value("outlineWidth", 0);
    }

    public void setOutlineWidth(int v) {
        put("outlineWidth", v);
    }

    public int getColorIndex() {
        return (Integer) value("colorIndex", 0);
    }

    public void setColorIndex(int v) {
        put("colorIndex", v);
    }

    public Color getOutlineColor() {
        return (Color) value("outlineColor", null);
    }

    public void setOutlineColor(Color v) {
        put("outlineColor", v);
    }

    public int getPatternId() {
        return (Integer) value("patternId", 0);
    }

    public void setPatternId(int v) {
        put("patternId", v);
    }

    public int getOrientation() {
        return (Integer) value("orientation", 0);
    }

    public void setOrientation(int v) {
        put("orientation", v);
    }

    public int getRotation() {
        return (Integer) value("rotation", 0);
    }

    public void setRotation(int v) {
        put("rotation", v);
    }

    public boolean isBorderFlag() {
        return (Boolean) value("borderFlag", false);
    }

    public void setBorderFlag(boolean v) {
        put("borderFlag", v);
    }

    public int getSecondFlag() {
        return (Integer) value("secondFlag", 0);
    }

    public void setSecondFlag(int v) {
        put("secondFlag", v);
    }

    public int getMerge() {
        return (Integer) value("merge", 0);
    }

    public void setMerge(int v) {
        put("merge", v);
    }

    /**
     * Defaults to true: a part counts as visible until a panel hides it.
     */
    public boolean isVisible() {
        return (Boolean) value("visible", true);
    }

    public void setVisible(boolean v) {
        put("visible", v);
    }

    /**
     * These flag getters read the map, not the outerFlags, innerFlags, shadowAttr and borderAttr
     * fields. They give 0 until the matching setter is called.
     */
    public int getOuterFlags() {
        return (Integer) value("outerFlags", 0);
    }

    public void setOuterFlags(int v) {
        put("outerFlags", v);
    }

    public int getInnerFlags() {
        return (Integer) value("innerFlags", 0);
    }

    public void setInnerFlags(int v) {
        put("innerFlags", v);
    }

    public int getShadowAttr() {
        return (Integer) value("shadowAttr", 0);
    }

    public void setShadowAttr(int v) {
        put("shadowAttr", v);
    }

    public int getBorderAttr() {
        return (Integer) value("borderAttr", 0);
    }

    public void setBorderAttr(int v) {
        put("borderAttr", v);
    }

    /* The names under which panels reach the same values. */

    public double getMinimum() {
        // Each alias calls the base accessor instead of the map. Overriding getAxisMin alone
        // therefore also changes getMinimum and getMin.
        return getAxisMin();
    }

    public void setMinimum(double v) {
        setAxisMin(v);
    }

    public double getMin() {
        return getAxisMin();
    }

    public void setMin(double v) {
        setAxisMin(v);
    }

    public double getMaximum() {
        return getAxisMax();
    }

    public void setMaximum(double v) {
        setAxisMax(v);
    }

    public double getMax() {
        return getAxisMax();
    }

    public void setMax(double v) {
        setAxisMax(v);
    }

    /**
     * isMinimumAuto and isMinAuto both read autoMinimum through isAutoMinimum, like setMinimumAuto
     * and setMinAuto on the write side.
     */
    public boolean isMinimumAuto() {
        return isAutoMinimum();
    }

    public void setMinimumAuto(boolean v) {
        setAutoMinimum(v);
    }

    public boolean isMinAuto() {
        return isAutoMinimum();
    }

    public void setMinAuto(boolean v) {
        setAutoMinimum(v);
    }

    public boolean isMaximumAuto() {
        return isAutoMaximum();
    }

    public void setMaximumAuto(boolean v) {
        setAutoMaximum(v);
    }

    public boolean isMaxAuto() {
        return isAutoMaximum();
    }

    public void setMaxAuto(boolean v) {
        setAutoMaximum(v);
    }

    public boolean isMajorUnitAuto() {
        return isAutoMajor();
    }

    public void setMajorUnitAuto(boolean v) {
        setAutoMajor(v);
    }

    public boolean isMinorUnitAuto() {
        return isAutoMinor();
    }

    public void setMinorUnitAuto(boolean v) {
        setAutoMinor(v);
    }

    public double getCrossesAt() {
        return getCrossValue();
    }

    public void setCrossesAt(double v) {
        setCrossValue(v);
    }

    public boolean isReverseOrder() {
        return isReverse();
    }

    public void setReverseOrder(boolean v) {
        setReverse(v);
    }

    /**
     * Alias of crossAtMaximum, which defaults to false.
     */
    public boolean isCrossAtMax() {
        return isCrossAtMaximum();
    }

    public void setCrossAtMax(boolean v) {
        setCrossAtMaximum(v);
    }

    /**
     * Read-only alias; writes go through setRoundCorners.
     */
    public boolean isRoundCorner() {
        return isRoundCorners();
    }

    public boolean hasIntercept() {
        return isInterceptSet();
    }

    public void setInterceptValue(double v) {
        setIntercept(v);
    }

    public void setBackwardValue(double v) {
        setBackwardPeriods(v);
    }

    public void setForwardValue(double v) {
        setForwardPeriods(v);
    }

    public void setDefaultName(boolean v) {
        setDefaultTrendName(v);
    }

    public void setPolyOrder(int v) {
        setTrendOrder(v);
    }

    public void setCycleDays(int v) {
        setTrendPeriod(v);
    }

    /**
     * Alias of the numberFormatIndex name; it is not the same as the numberCategory value.
     */
    public int getFormatIndex() {
        return getNumberFormatIndex();
    }

    public void setFormatIndex(int v) {
        setNumberFormatIndex(v);
    }

    public void setOffset(int v) {
        setOffsetValue(v);
    }

    /** Sets the label contents (flags) and the value parts shown (valueBits). */
    public void setLabelFlags(int flags, int valueBits) {
        // Writes flags first, then valueBits, through the single-value setters. Each marks the
        // model changed, and a subclass overriding either setter is called from here.
        setLabelFlags(flags);
        setLabelValueFlags(valueBits);
    }

    /* Font tab. */

    public BorderStyle getFontAttributes() {
        // null until a setter supplies a style. AxisFormatDialog hands this to its font tab and
        // stores what the tab returns on confirm.
        return fontAttributes;
    }

    public void setFontAttributes(BorderStyle style) {
        // Goes through setColor(BorderStyle). A subclass overriding that one method also catches
        // setFontAttributes, applyLayout, applyBorder and setValue(BorderStyle).
        setColor(style);
    }

    /** Takes the font attributes the font tab gives. */
    public void setColor(BorderStyle style) {
        // A field outside the map, so applyChanges(false) keeps the style. Because setColor is
        // overloaded for BorderStyle and Color, a bare null argument does not compile without a
        // cast.
        fontAttributes = style;
        changed = true;
    }

    public void applyLayout(BorderStyle style) {
        setFontAttributes(style);
    }

    public void applyBorder(BorderStyle style) {
        setFontAttributes(style);
    }

    public void setValue(BorderStyle style) {
        setFontAttributes(style);
    }

    /** The font attributes to show (those set or loaded). */
    public BorderStyle buildValue() {
        return getFontAttributes();
    }

    /* Colours: the line colour (grid, tick and border lines), the fill colour. */

    public Color getColor() {
        // The same field that getLineColor turns into RGB.
        return color;
    }

    public void setColor(Color c) {
        color = c;
        changed = true;
    }

    /** The line colour as RGB, -1 when automatic. */
    public int getLineColor() {
        // getRGB packs alpha into the top byte, so an opaque colour reads as a negative int, for
        // example opaque red as 0xFFFF0000. A null colour gives -1.
        return color == null ? -1 : color.getRGB();
    }

    public void setLineColor(Color c) {
        setColor(c);
    }

    /** The border colour as RGB, -1 when automatic. */
    public int getBorderColor() {
        return borderColor == null ? -1 : borderColor.getRGB();
    }

    public void setBorderColor(Color c) {
        borderColor = c;
        changed = true;
    }

    public void setBorderColor(int rgb) {
        // new Color(rgb, true) takes alpha from the top byte, so 0x80FF0000 becomes a
        // half-transparent red. -1 is turned into null, meaning automatic.
        setBorderColor(rgb == -1 ? null : new Color(rgb, true));
    }

    /** The fill colour as RGB, -1 when automatic. */
    public int getFillColor() {
        return fillColorValue == null ? -1 : fillColorValue.getRGB();
    }

    public void setFillColor(Color c) {
        fillColorValue = c;
        changed = true;
    }

    public void setFillColor(int rgb) {
        // Same mapping as setBorderColor(int): -1 becomes null, and any other value keeps its
        // alpha byte.
        setFillColor(rgb == -1 ? null : new Color(rgb, true));
    }

    /** The paint of the area fill (its colour), null when automatic. */
    public java.awt.Paint getFillPaint() {
        // Returns the fill Color itself, typed as Paint, and null when automatic.
        return fillColorValue;
    }

    public Color getDefaultColor() {
        // The default colour getters return fixed constants: black here and in the line and mark
        // getters, white for the back and fill defaults.
        return Color.black;
    }

    public Color getAutoColor() {
        return Color.black;
    }

    public Color getDefaultMarkColor() {
        return Color.black;
    }

    public int getDefaultMarkIndex() {
        return 1;
    }

    public Color getDefaultBackColor() {
        return Color.white;
    }

    public Color getDefaultLineColor() {
        return Color.black;
    }

    public Color getDefaultFillColor() {
        return Color.white;
    }

    public int getDefaultLineColorIndex() {
        return 0;
    }

    public int getCellRef() {
        // Returns the field as loaded, with no map lookup.
        return cellRef;
    }

    public int getDirAttr() {
        return dirAttr;
    }

    public int getSizeAttr() {
        return sizeAttr;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    /* Defaults of the series attribute editor. */

    protected int defaultModeIndex() {
        // These protected defaults return fixed values. No method in this class calls them, so
        // they matter only to a subclass that asks for them or overrides them.
        return 0;
    }

    protected int defaultShapeType() {
        return 1;
    }

    protected int defaultFillKind() {
        return 1;
    }

    protected Color defaultFillColor() {
        return Color.white;
    }

    protected int defaultTextAlign() {
        return 0;
    }

    protected int defaultOutlineWidth() {
        return 1;
    }

    protected int defaultOutlineMode() {
        return 0;
    }

    protected int defaultDensity() {
        return 0;
    }

    protected int defaultOffset() {
        return 0;
    }

    protected Color defaultLineColor() {
        return Color.black;
    }

    protected Color defaultColorValue() {
        return Color.black;
    }

    public int getFillKind() {
        return fillKind;
    }

    public void setFillKind(int v) {
        // Marks the model changed. Since the value is a field, a later applyChanges(false) does
        // not reset it.
        fillKind = v;
        changed = true;
    }

    protected int defaultWidthValue() {
        return 1;
    }

    /* Number format. */

    /** What the number format panel formats its sample in: the chart's log. */
    public Object getNumberContext() {
        // Returns the doc field as given, which is null until the owner fills doc.
        return doc;
    }

    /** True when the number format may follow the source cells (a source range is known). */
    public boolean canLinkToSource() {
        // Returns true even when dataSource is null.
        return true;
    }

    /* Misc. queries of the data label and level editors. */

    public int getLevelA() {
        // No method of this class stores under levelA, levelB or spanA, and the map is private.
        // These getters therefore give 0 unless a subclass overrides them.
        return (Integer) value("levelA", 0);
    }

    public int getLevelB() {
        return (Integer) value("levelB", 0);
    }

    public int getSpanA() {
        return (Integer) value("spanA", 0);
    }

    /** Switches the editor to the style numbered code. */
    public void switchStyle(int code) {
        // Stores the code under style and marks the model changed. No getter in this class reads
        // style back.
        put("style", code);
    }

    /** Locks (or unlocks) the edited element. */
    public void applyLock(boolean locked) {
        // Stores the flag under locked and marks the model changed. Nothing in this class reads
        // locked.
        put("locked", locked);
    }

    /* Writing back. The subclasses write their values to the document; this stand-in keeps them. */

    /** Writes the changed values (commit true) or drops the working copies (false). */
    public void applyChanges(boolean commit) {
        // Only the drop path does anything: true keeps every value in the map, while false empties
        // it so the next get of each name gives its default. Fields such as color, fillKind and
        // fontAttributes lie outside the map and keep their values either way.
        if (!commit) {
            values.clear();
        }
    }

    public void persist(boolean commit) {
        // persist, save and commit all lead here. A subclass that overrides applyChanges serves
        // all three entry points.
        applyChanges(commit);
    }

    public void save(boolean commit) {
        applyChanges(commit);
    }

    /** True when a value was changed since loading. */
    public boolean isModified() {
        // Once set, the mark stays: no method here lowers changed, so even after a drop this still
        // returns true.
        return changed;
    }

    public boolean isDirty() {
        return isModified();
    }

    public boolean isChanged() {
        return isModified();
    }

    public boolean checkChanged() {
        return isModified();
    }

    // Stand-in members: what the chart format dialogs' controller (emo.chart.control.ChartDialogs) calls on
    // the models (same value store; names as called).

    /** Writes the changes (true) or drops them (false): persist, which the element editors write with. */
    public void commit(boolean apply) {
        // Passes apply on unchanged, so commit(false) drops the map values just like
        // persist(false).
        persist(apply);
    }

    /** 1 when the part's format is automatic, 0 custom. */
    public int getAutoMode() {
        // Defaults to 0, the custom case; 1 marks an automatic format.
        return (Integer) value("autoMode", 0);
    }

    public void setAutoMode(int mode) {
        put("autoMode", mode);
    }

    /** How the chart moves with cells (0 move and size, 1 move, 2 neither). */
    public int getCellPosition() {
        // Defaults to 0, move and size. The value is stored without a range check.
        return (Integer) value("cellPosition", 0);
    }

    public void setCellPosition(int position) {
        put("cellPosition", position);
    }

    public int getShadow() {
        // Alias of shadowMode. It is separate from getShadowStyle, which reads its own name.
        return getShadowMode();
    }

    /** The zoom of the chart (font sizes are shown at it). */
    public void setScale(double scale) {
        // Stored as a Double, which getScale unboxes. Unset, getScale gives 1.0, so fonts show at
        // their own size.
        put("scale", scale);
    }

    public double getScale() {
        return (Double) value("scale", 1.0);
    }

    public int getFlagMask() {
        // No method here stores flagMask, seriesOptions or options, so without an override each
        // gives 0.
        return (Integer) value("flagMask", 0);
    }

    public int getMarkerFlags() {
        // Returns the marker style, read under the markerStyle name.
        return getMarkerStyle();
    }

    public int getSeriesOptions() {
        return (Integer) value("seriesOptions", 0);
    }

    public boolean isSeparatorChanged() {
        // Boolean.FALSE unboxes the same as false. No method stores under separatorChanged, so
        // without an override this is always false.
        return (Boolean) value("separatorChanged", Boolean.FALSE);
    }

    public boolean isAutoText() {
        // Defaults to true. No method here stores autoText, so an override is the only way to get
        // false.
        return (Boolean) value("autoText", Boolean.TRUE);
    }

    /** The text object of the label or title formatted. */
    public void setRenderer(app.editor.content.ContentSource renderer) {
        // Stores the renderer under its own name and marks the model changed. No getter here reads
        // it back.
        put("renderer", renderer);
    }

    public int getOptions() {
        return (Integer) value("options", 0);
    }

    /** Loads the values of the part (they are read from the store on each get; nothing to do). */
    public void load() {
    }

    public void setExplosion(int explosion) {
        // Defaults to 0; the value is stored as given.
        put("explosion", explosion);
    }

    public int getExplosion() {
        return (Integer) value("explosion", 0);
    }

    public void setGapWidth(int gapWidth) {
        put("gapWidth", gapWidth);
    }

    public int getGapWidth() {
        // Defaults to 150, like categoryGap, but under its own name.
        return (Integer) value("gapWidth", 150);
    }

    /** The position of the legend (0 bottom, 1 corner, 2 top, 3 right, 4 left). */
    public int getPosition() {
        // Defaults to 3, the right-hand position, until a panel sets another.
        return (Integer) value("position", 3);
    }

    public void setPosition(int position) {
        put("position", position);
    }

    /** The undo step of the change of the part (a chart edit of the chart's cell). */
    public emo.doors.undo.UndoableEdit createEdit(app.sheet.view.SheetPane pane, emo.chart.control.ChartControl chart,
            emo.interfaces.graphics.ISolidObject object) {
        // Builds the edit from doc and chartId, so both must be set first. chart must not be null,
        // because its selected part and item are read here. The pane and the object are passed on
        // to the edit unchanged.
        return new app.chart.undo.ChartEdit(pane, doc, new int[] { chartId }, -1, chart.getSelectedPart(),
                chart.getSelectedItem(), object, false);
    }
    // (end of the stand-in members)
}
