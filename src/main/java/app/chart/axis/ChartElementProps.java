/*
 * Loads the formatting of one chart part (an axis or a text part) from a ChangeLog's chart record
 * and style store into fields, lets the scale, pattern and font tabs read and edit it, and then
 * commits or drops the edits. The constructor runs loadFromChart, which reads each saved entry
 * reference (scale record, line entry, sheet entry, number-format entry, font entry) and gets a
 * working reference from it through resolveRef; setters write to the working references at once.
 * Flag words choose, bit by bit, whether a value comes from the live AxisGrid or from the stored
 * record. isDirty and persist(true) compare working references and flag words with the loaded
 * ones, and persist(false) hands every working reference back to resolveRef with -1.
 */
package app.chart.axis;

import app.sheet.cellvalue.CellValues;
import app.sheet.cellvalue.DataAccess;
import app.chart.draw.ChartDrawing;
import app.formula.shared.StyleConverter;
import app.formula.shared.TextRun;
import app.solid.image.CellStyle;
import app.solid.image.style.BorderStyle;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import emo.chart.control.AxisGrid;
import emo.doors.ChangeLog;

public class ChartElementProps extends AxisSettingsSource {

    /**
     * Selects this part's slot in every chart-record read and write (the 131072 attribute calls),
     * the readSheetInfo branch, the findCellLocationFull flags, and the text cell persist fills;
     * it is also copied into axisId.
     */
    public int chartType;
    /**
     * Reference to the saved line entry, read from chart attribute 70; the pattern-tab values are
     * loaded from it, while edits go to the working copy styleRefId.
     */
    private int styleRef;
    /**
     * Working flag word from attribute -189: bits 4-7, 8-11 and 12-15 each hold a one-hot choice
     * of border, fill and shadow style.
     */
    private int borderFlags;
    /**
     * Value of borderFlags as loaded (or the default); persist and isDirty compare against it.
     */
    private int savedBorderFlags;
    private int borderStyle;
    private int fillStyle;
    private int shadowStyle;
    /**
     * Working reference to the scale record; starts as resolveRef's result for propsId and is
     * replaced by every write, so it differs from propsId once anything is stored.
     */
    private int propsRef;
    /**
     * Saved scale record reference from attribute 29, -1 when the chart record has none.
     */
    private int propsId;
    /**
     * Working copy of the scale record's flag word (-140): bits 0-6 are the scale switches, bits
     * 7-15 the label switches, and several bits also choose whether a value comes from
     * chartControl.
     */
    private int flagBits;
    private boolean autoMinimum;
    private boolean autoMaximum;
    private boolean autoMajor;
    private boolean autoMinor;
    private boolean showValue;
    private boolean reverse;
    private boolean showGridlines;
    private double axisMin;
    private double axisMax;
    private double majorUnit;
    private double minorUnit;
    private double crossValue;
    private float fontScale;
    private int tickMarkType;
    private int lineStyle;
    private int numberFormatIndex;
    /**
     * Saved sheet entry reference from attribute 26; its working copy is sheetRefId.
     */
    private int sheetRef;
    /**
     * Saved number-format entry reference from attribute 25, -1 when none; its working copy is
     * dataRefId.
     */
    private int dataRef;
    /**
     * styleFlags as loaded from attribute -190, for the change checks in persist and isDirty.
     */
    private int savedStyleFlags;
    /**
     * Saved font entry reference from attribute 10 (or the sheet default); compared with the
     * working categoryRefId.
     */
    private int categoryFormat;
    /**
     * Holds scaleMode as loaded, so persist writes attribute -188 only when the mode was changed.
     */
    private int savedStyleId;
    private int fontSize;
    private int fontColor;
    private int fillColor;
    private int borderColor;
    private int markerSize;
    private int symbolType;
    private int symbolSize;
    private int lineWidth;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean wrapText;
    private boolean strikeout;
    private boolean showDataLabels;
    private boolean showPercent;
    private boolean showSeriesName;
    private boolean showCategoryName;
    /**
     * Live axis values: it supplies each value whose flag bit is set, the axis type, isSecondary
     * for the number format, and isVertical when persist writes the label text.
     */
    private AxisGrid chartControl;

    /** The text part (title or labels: part) of the chart; labels of points when points is true. */
    public ChartElementProps(ChangeLog changeLog, int sheetId, int part, boolean labels, boolean points) {
        // Passes part as chartType and no AxisGrid; labels and points are not passed on.
        this(changeLog, sheetId, part, (AxisGrid) null);
    }

    public ChartElementProps(
            ChangeLog changeLog, int sheetId,
            int chartType, AxisGrid chartControl) {
        this.changeLog = changeLog;
        this.sheetId = sheetId;
        this.chartType = chartType;
        this.chartControl = chartControl;
        // the log the pattern tab's line lists draw their samples with, the chart's log and axis of the scale tab
        this.sheet = changeLog;
        this.chart = changeLog;
        this.axisId = chartType;
        // Runs last because loading needs changeLog, sheetId and chartType set above.
        this.loadFromChart(chartControl);
    }

    /**
     * Reads every setting in a fixed order: cell info, line entry, border flags, scale flags and
     * values, label values, sheet flags, number format, font entry and scale mode, and finally
     * gets the working references; the working references are taken only after all saved ones are
     * known.
     */
    private void loadFromChart(AxisGrid chartControl) {
        this.store = this.changeLog.getDocument().getStyleStore().getEntries();
        int infoRow;
        int[] info;
        // Types 0 and 1 differ from 2 and 3 only in the first flag passed to readSheetInfo; any
        // other type (such as 4) leaves cellInfo as it already was before the split below.
        if (this.chartType == 1 || this.chartType == 0) {
            info = DataAccess.readSheetInfo(this.changeLog, this.sheetId, true, false, false);

            this.cellInfo = CellAttributeUtil.readCellInfo(this.changeLog, this.sheetId, info[0]);
        } else if (this.chartType == 3 || this.chartType == 2) {
            info = DataAccess.readSheetInfo(this.changeLog, this.sheetId, false, false, false);
            this.cellInfo = CellAttributeUtil.readCellInfo(this.changeLog, this.sheetId, info[0]);
        }
        // the low 16 bits hold the category, the high bits the cell info
        this.category = this.cellInfo & 0xffff;
        // The shift is signed, so e.g. 0x00020007 gives category 7 and cellInfo 2, and a negative
        // packed value stays negative.
        this.cellInfo >>= 16;
        this.styleRef = CellAttributeUtil.readIntAttr(this.changeLog, this.sheetId, 131072,
                this.chartType, 70);
        // The pattern-tab line mode (-155) of the saved line entry; Integer.MAX_VALUE means none
        // stored.
        this.hasOverride = this.store.readInt(268435487, this.styleRef, -155);
        // With mode 1 the style (-154) and weight (-153) are flagged in the chart record and left
        // unset as Integer.MAX_VALUE, which getStyleIndex and getWidthIndex give as 1.
        if (this.hasOverride == 1) {
            DataAccess.writeCellFlag(this.changeLog, this.sheetId, 131072, this.chartType, 27, -154, true);
            this.valueA = Integer.MAX_VALUE;
        } else {
            this.valueA = this.store.readInt(268435487, this.styleRef, -154);
        }
        if (this.hasOverride == 1) {
            DataAccess.writeCellFlag(this.changeLog, this.sheetId, 131072, this.chartType, 27, -153, true);
            this.valueB = Integer.MAX_VALUE;
        } else {
            this.valueB = this.store.readInt(268435487, this.styleRef, -153);
        }
        int extraRefId = this.store.readInt(268435487, this.styleRef, -151);
        // A stored colour is used only when the mode is not 1; under mode 1 it is dropped from the
        // line entry and extraRef stays null.
        if (extraRefId != Integer.MAX_VALUE && this.hasOverride != 1) {
            this.extraRef = ColorUtil.toColor(extraRefId);
        } else {
            this.extraRef = null;
            if (extraRefId != Integer.MAX_VALUE) {
                // dropValue returns a new entry reference; styleRef is read again from attribute
                // 70 further on.
                this.styleRef = this.store.dropValue(268435487, this.styleRef, -151);
            }
        }
        this.borderFlags = CellAttributeUtil.readIntAttrOpt
                (this.changeLog, this.sheetId, 131072, this.chartType, -189, false);
        this.savedBorderFlags = this.borderFlags;
        // default flags when none are stored
        if (this.borderFlags == Integer.MAX_VALUE) {
            this.borderFlags = 98593;
            this.savedBorderFlags = 98593;
        }

        // border style
        for (infoRow = 0; infoRow < 4; ++infoRow) {
            if ((this.borderFlags >> infoRow + 4 & 1) == 1) {
                this.borderStyle = infoRow;
                break;
            }
        }

        // fill style
        for (infoRow = 0; infoRow < 4; ++infoRow) {
            if ((this.borderFlags >> infoRow + 8 & 1) == 1) {
                this.fillStyle = infoRow;
                break;
            }
        }

        // shadow style
        for (infoRow = 0; infoRow < 4; ++infoRow) {
            if ((this.borderFlags >> infoRow + 12 & 1) == 1) {
                this.shadowStyle = infoRow;
                break;
            }
        }

        this.propsId = CellAttributeUtil.readIntAttr(this.changeLog, this.sheetId, 131072,
                this.chartType, 29);
        this.flagBits = CellAttributeUtil.readFlagBits(this.changeLog, 268435489,
                this.propsId, -140);
        // An axis without a scale record (a new chart's) is scaled automatically: minimum, maximum,
        // units and crossing (bits 0 to 4); the working record below takes these bits.
        if (this.propsId == -1) {
            this.flagBits = 31;
        }
        this.autoMinimum = CellAttributeUtil.testBit(this.flagBits, 0);
        this.autoMaximum = CellAttributeUtil.testBit(this.flagBits, 1);
        this.autoMajor = CellAttributeUtil.testBit(this.flagBits, 2);
        this.autoMinor = CellAttributeUtil.testBit(this.flagBits, 3);
        this.showValue = CellAttributeUtil.testBit(this.flagBits, 4);
        this.reverse = CellAttributeUtil.testBit(this.flagBits, 5);
        this.showGridlines = CellAttributeUtil.testBit(this.flagBits, 6);

        // Each of the five scale values follows one rule: its auto bit set means the live value
        // from chartControl, otherwise the Double stored under keys 135 to 139, with 0.0 when
        // nothing is stored.
        Object val;
        if (this.autoMinimum) {
            this.axisMin = chartControl.getMin();
        } else {
            val = this.store.readObject(268435489, this.propsId, 135, 536870973);
            this.axisMin = val == null ? 0.0D : (Double) val;
        }

        if (this.autoMaximum) {
            // Only axis type 1 takes getMax; every other type takes getLastValue as its automatic
            // maximum.
            if (chartControl.getAxisType() == 1) {
                this.axisMax = chartControl.getMax();
            } else {
                this.axisMax = chartControl.getLastValue();
            }
        } else {
            val = this.store.readObject(268435489, this.propsId, 136, 536870973);
            this.axisMax = val == null ? 0.0D : (Double) val;
        }

        if (this.autoMajor) {
            this.majorUnit = chartControl.getMajorUnit();
        } else {
            val = this.store.readObject(268435489, this.propsId, 137, 536870973);
            this.majorUnit = val == null ? 0.0D : (Double) val;
        }

        if (this.autoMinor) {
            this.minorUnit = chartControl.getMinorTickStep();
        } else {
            val = this.store.readObject(268435489, this.propsId, 138, 536870973);
            this.minorUnit = val == null ? 0.0D : (Double) val;
        }

        if (this.showValue) {
            this.crossValue = chartControl.getOrigin();
        } else {
            val = this.store.readObject(268435489, this.propsId, 139, 536870973);
            this.crossValue = val == null ? 0.0D : (Double) val;
        }

        this.fontScale = CellAttributeUtil.readFloatAttr(this.changeLog, 268435489, this.propsId, -137);
        this.tickMarkType = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -136);
        // Bit 5 (reverse) also decides the source of lineStyle: the live major unit as an int, or
        // key -139.
        if (this.reverse) {
            this.lineStyle = chartControl.getMajorUnitInt();
        } else {
            this.lineStyle = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -139);
        }

        this.numberFormatIndex = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -138);
        // A new axis keeps no crossing category, tick or label interval: unset (-1), which the getters give as 1.
        if (this.propsId == -1) {
            this.fontScale = -1.0F;
            this.tickMarkType = -1;
            this.lineStyle = -1;
        }
        // Bits 7 to 15 are read here; bits 10 to 15 and bit 8 also choose the source of the values
        // below, and the setters test the same bits through isFlagClear.
        this.showDataLabels = CellAttributeUtil.testBit(this.flagBits, 10);
        this.strikeout = CellAttributeUtil.testBit(this.flagBits, 11);
        this.bold = CellAttributeUtil.testBit(this.flagBits, 12);
        this.underline = CellAttributeUtil.testBit(this.flagBits, 13);
        this.wrapText = CellAttributeUtil.testBit(this.flagBits, 14);
        this.italic = CellAttributeUtil.testBit(this.flagBits, 15);
        this.showCategoryName = CellAttributeUtil.testBit(this.flagBits, 7);
        this.showSeriesName = CellAttributeUtil.testBit(this.flagBits, 8);
        this.showPercent = CellAttributeUtil.testBit(this.flagBits, 9);
        // Bit 10 selects lineWidth, bit 11 markerSize, bit 12 fontSize, bit 13 fillColor and
        // borderColor together, bit 14 symbolType and symbolSize together; a set bit takes the
        // chartControl value, a clear one the scale record.
        if (this.showDataLabels) {
            this.lineWidth = chartControl.getBorderColorValue();
        } else {
            this.lineWidth = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -468);
        }

        if (this.strikeout) {
            this.markerSize = chartControl.getDisplayLevel();
        } else {
            this.markerSize = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -469);
        }

        if (this.bold) {
            this.fontSize = chartControl.getUnitType();
        } else {
            this.fontSize = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -470);
        }

        if (this.underline) {
            this.fillColor = chartControl.getLevel();
            this.borderColor = chartControl.getStep2();
        } else {
            this.fillColor = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -471);
            this.borderColor = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -472);
        }

        if (this.wrapText) {
            this.symbolType = chartControl.getDisplayStep();
            this.symbolSize = chartControl.getOffset2();
        } else {
            this.symbolType = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -473);
            this.symbolSize = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -474);
        }

        // The font colour is live when bit 15 or bit 8 is set; setFontColor tests only bit 15.
        if (this.italic) {
            this.fontColor = chartControl.getFontColorValue();
        } else if (this.showSeriesName) {
            this.fontColor = chartControl.getFontColorValue();
        } else {
            this.fontColor = CellAttributeUtil.readFlagBits(this.changeLog, 268435489, this.propsId, -475);
        }

        this.sheetRef = CellAttributeUtil.readIntAttr(this.changeLog, this.sheetId, 131072, this.chartType, 26);
        // The four sheet flags come from the saved sheet entry; later edits go to the working
        // reference sheetRefId.
        this.sheetFlagA = this.store.readInt(268435486, this.sheetRef, -149);
        this.sheetFlagB = this.store.readInt(268435486, this.sheetRef, -255);
        this.sheetFlagC = this.store.readInt(268435486, this.sheetRef, -256);
        this.sheetFlagD = this.store.readInt(268435486, this.sheetRef, -148);
        this.styleFlags = CellAttributeUtil.readIntAttr(this.changeLog, this.sheetId, 131072, this.chartType, -190);
        this.savedStyleFlags = this.styleFlags;
        // Bit 4 of styleFlags, which persist also writes back as a chart-record flag on each
        // commit.
        this.hasStyleOverride = CellAttributeUtil.testBit(this.styleFlags, 4);
        this.dataRef = CellAttributeUtil.readIntAttr(this.changeLog, this.sheetId, 131072, this.chartType, 25);
        // The first matching case sets numFormatId and formatCode: a stored number-format entry,
        // then a secondary axis of type 1 or 3, then all others.
        if (this.dataRef != -1) {
            this.numFormatId = CellAttributeUtil.readFlagBits(this.changeLog, 268435485, this.dataRef, -260);
            this.formatCode = CellAttributeUtil.readStringAttr(this.changeLog, 268435485, this.dataRef, 124);
        } else if ((this.chartType == 1 || this.chartType == 3) && chartControl.isSecondary()) {
            this.numFormatId = 6;
            int signValue;
            // The sign comes from the automatic range axisMax - axisMin, or from the fixed major
            // unit; a positive sign selects two decimals, zero or negative none.
            if (this.autoMajor) {
                signValue = ChartDrawing.signOfDelta(this.axisMax - this.axisMin);
            } else {
                signValue = ChartDrawing.signOfValue(this.majorUnit);
            }
            if (signValue > 0) {
                this.formatCode = "0.00%";
            } else {
                this.formatCode = "0%";
            }
        } else if (this.hasStyleOverride || this.dataRef == -1) {
            if (chartControl.getAxisType() == 2) {
                this.numFormatId = 11;
                this.formatCode = chartControl.getDatePattern();
            } else {
                CellStyle data;
                // The flags follow chartType: e.g. type 1 passes true, true and false, type 4
                // passes false, true and true, and type 2 passes false, false and false.
                data = CellValues.findCellLocationFull(
                        changeLog, sheetId,
                        chartType == 1 || chartType == 3,
                        chartType == 1 || chartType == 0 || chartType == 4,
                        -1, false, false,
                        chartType == 4);
                // With no cell style found, numFormatId and formatCode keep whatever they held
                // before.
                if (data != null) {
                    this.numFormatId = data.formatId;
                    this.formatCode = data.formatCode;
                }
            }
        }

        this.categoryFormat = CellAttributeUtil.readIntAttrOpt(
                this.changeLog, this.sheetId, 131072, this.chartType, 10, false);
        // A missing (Integer.MAX_VALUE) or negative reference falls back to the sheet-level
        // default of attribute 10 (196608).
        if (this.categoryFormat == Integer.MAX_VALUE || this.categoryFormat < 0) {
            this.categoryFormat = CellAttributeUtil.readIntAttrDefault(
                    this.changeLog, this.sheetId, 196608, 10, false);
        }

        this.scaleMode = CellAttributeUtil.readIntAttrOpt(
                this.changeLog, this.sheetId, 131072, this.chartType, -188, false);
        // The mode falls back from this part's -188 to the sheet default -194 and then to 2, so it
        // is never left as Integer.MAX_VALUE.
        if (this.scaleMode == Integer.MAX_VALUE) {
            this.scaleMode = CellAttributeUtil.readIntAttrDefault(this.changeLog, this.sheetId, 196608, -194, false);
        }
        if (this.scaleMode == Integer.MAX_VALUE) {
            this.scaleMode = 2;
        }
        this.savedStyleId = this.scaleMode;
        // Re-read so that persist and isDirty compare the working line entry against the reference
        // the chart record holds.
        this.styleRef = CellAttributeUtil.readIntAttr(this.changeLog, this.sheetId, 131072, this.chartType, 70);
        // Each saved reference is passed to resolveRef as the new entry with -1 as the old one;
        // persist(false) later calls it the other way round with the working entry and -1.
        this.styleRefId = this.store.resolveRef(268435487, -1, this.changeLog.getHandle(),
                268435487, this.styleRef, this.changeLog.getHandle());
        this.propsRef = this.store.resolveRef(268435489, -1, this.changeLog.getHandle(),
                268435489, this.propsId, this.changeLog.getHandle());
        // A part with no scale record stores the automatic bits (31) in its new working record at
        // once, so isFlagClear sees them.
        if (this.propsId == -1) {
            this.propsRef = CellAttributeUtil.writeFlagBits(this.changeLog, 268435489, this.propsRef, -140, this.flagBits);
        }
        this.sheetRefId = this.store.resolveRef(268435486, -1, this.changeLog.getHandle(),
                268435486, this.sheetRef, this.changeLog.getHandle());
        this.dataRefId = this.store.resolveRef(268435485, -1, this.changeLog.getHandle(),
                268435485, this.dataRef, this.changeLog.getHandle());
        this.categoryRefId = this.store.resolveRef(268435470, -1, this.changeLog.getHandle(),
                268435470, this.categoryFormat, this.changeLog.getHandle());
        // Done after categoryRefId was resolved, so a font reference still missing after the
        // fallback is replaced by one computed from the scale mode.
        if (this.categoryFormat == Integer.MAX_VALUE) {
            this.categoryFormat = StyleConverter.computeCategoryFormat(this.getScaleMode(), this.store);
        }
    }

    @Override
    public boolean isShowValue() {
        return this.showValue;
    }

    @Override
    public boolean isAutoMajor() {
        return this.autoMajor;
    }

    @Override
    public boolean isAutoMaximum() {
        return this.autoMaximum;
    }

    @Override
    public boolean isAutoMinimum() {
        return this.autoMinimum;
    }

    @Override
    public boolean isAutoMinor() {
        return this.autoMinor;
    }

    @Override
    public boolean isReverse() {
        return this.reverse;
    }

    @Override
    public boolean isShowGridlines() {
        return this.showGridlines;
    }

    @Override
    public int getBorderStyle() {
        return this.borderStyle;
    }

    @Override
    public double getMajorUnit() {
        // -1 marks an unset unit and reads as 0.0.
        return this.majorUnit == -1.0D ? 0.0D : this.majorUnit;
    }

    @Override
    public int getFillStyle() {
        return this.fillStyle;
    }

    @Override
    public double getAxisMax() {
        return this.axisMax;
    }

    @Override
    public int getShadowStyle() {
        return this.shadowStyle;
    }

    @Override
    public double getMinorUnit() {
        return this.minorUnit == -1.0D ? 0.0D : this.minorUnit;
    }

    @Override
    public double getAxisMin() {
        return this.axisMin;
    }

    @Override
    public int getLineStyle() {
        return this.lineStyle == -1 ? 1 : this.lineStyle;
    }

    @Override
    public int getNumberFormatIndex() {
        return this.numberFormatIndex;
    }

    @Override
    public int getTickMarkType() {
        return this.tickMarkType == -1 ? 1 : this.tickMarkType;
    }

    @Override
    public double getCrossValue() {
        return this.crossValue;
    }

    @Override
    public float getFontScale() {
        return this.fontScale == -1.0F ? 1.0F : this.fontScale;
    }

    /**
     * Only the field changes; the word reaches the chart record through persist, which compares it
     * with savedBorderFlags.
     */
    public void setBorderFlags(int borderFlags) {
        if (this.borderFlags != borderFlags) {
            this.borderFlags = borderFlags;
        }

    }

    /**
     * The whole word is written to key -140 of the working scale record at once, and the returned
     * reference replaces propsRef.
     */
    public void setFlagBits(int flagBits) {
        if (this.flagBits != flagBits) {
            this.flagBits = flagBits;
            this.propsRef = CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -140, this.flagBits);
        }

    }

    @Override
    public void setShowValue(boolean showValue) {
        if (this.showValue != showValue) {
            this.showValue = showValue;
            // E.g. flagBits 3 with showValue true becomes 19 (bit 4 set), so crossing turns
            // automatic on the next load.
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, showValue, 4));
        }

    }

    @Override
    public void setAutoMajor(boolean autoMajor) {
        if (this.autoMajor != autoMajor) {
            this.autoMajor = autoMajor;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, autoMajor, 2));
        }

    }

    @Override
    public void setAutoMaximum(boolean autoMaximum) {
        if (this.autoMaximum != autoMaximum) {
            this.autoMaximum = autoMaximum;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, autoMaximum, 1));
        }

    }

    @Override
    public void setAutoMinimum(boolean autoMinimum) {
        if (this.autoMinimum != autoMinimum) {
            this.autoMinimum = autoMinimum;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, autoMinimum, 0));
        }

    }

    @Override
    public void setAutoMinor(boolean autoMinor) {
        if (this.autoMinor != autoMinor) {
            this.autoMinor = autoMinor;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, autoMinor, 3));
        }

    }

    @Override
    public void setReverse(boolean reverse) {
        if (this.reverse != reverse) {
            this.reverse = reverse;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, reverse, 5));
        }

    }

    @Override
    public void setShowGridlines(boolean showGridlines) {
        if (this.showGridlines != showGridlines) {
            this.showGridlines = showGridlines;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, showGridlines, 6));
        }
    }

    /**
     * Sets bit 4 + borderStyle and clears the other three bits of the group, e.g. 2 sets bit 6 and
     * clears 4, 5 and 7; a value outside 0-3 clears all four.
     */
    @Override
    public void setBorderStyle(int borderStyle) {
        if (this.borderStyle != borderStyle) {
            this.borderStyle = borderStyle;

            for (int i = 0; i < 4; ++i) {
                if (i == borderStyle) {
                    this.setBorderFlags(CellAttributeUtil.setBitAt(this.borderFlags, true, 4 + i));
                } else {
                    this.setBorderFlags(CellAttributeUtil.setBitAt(this.borderFlags, false, 4 + i));
                }
            }

        }
    }

    /**
     * With the stored auto bit clear the value is written even when equal, so e.g. a 0.0 that was
     * only the missing-value default gets stored; with the bit set, an equal value is skipped.
     */
    @Override
    public void setMajorUnit(double majorUnit) {
        if (this.isFlagClear(2) || this.majorUnit != majorUnit) {
            this.majorUnit = majorUnit;
            this.setPropsRef(this.store.writeObject(268435489, this.propsRef, 137, majorUnit, 536870973));
        }

    }

    /**
     * Keeps bits 12-15 one-hot as setBorderStyle does for 4-7; the word is only persisted on
     * commit.
     */
    @Override
    public void setShadowStyle(int shadowStyle) {
        if (this.shadowStyle != shadowStyle) {
            this.shadowStyle = shadowStyle;

            for (int i = 0; i < 4; ++i) {
                if (i == shadowStyle) {
                    this.setBorderFlags(CellAttributeUtil.setBitAt(this.borderFlags, true, 12 + i));
                } else {
                    this.setBorderFlags(CellAttributeUtil.setBitAt(this.borderFlags, false, 12 + i));
                }
            }

        }
    }

    @Override
    public void setAxisMax(double axisMax) {
        if (this.isFlagClear(1) || this.axisMax != axisMax) {
            this.axisMax = axisMax;
            this.setPropsRef(this.store.writeObject(268435489, this.propsRef, 136, axisMax, 536870973));
        }

    }

    /**
     * Same one-hot update for bits 8-11.
     */
    @Override
    public void setFillStyle(int fillStyle) {
        if (this.fillStyle != fillStyle) {
            this.fillStyle = fillStyle;

            for (int i = 0; i < 4; ++i) {
                if (i == fillStyle) {
                    this.setBorderFlags(CellAttributeUtil.setBitAt(this.borderFlags, true, 8 + i));
                } else {
                    this.setBorderFlags(CellAttributeUtil.setBitAt(this.borderFlags, false, 8 + i));
                }
            }

        }
    }

    @Override
    public void setMinorUnit(double minorUnit) {
        if (this.isFlagClear(3) || this.minorUnit != minorUnit) {
            this.minorUnit = minorUnit;
            this.setPropsRef(this.store.writeObject(268435489, this.propsRef, 138, minorUnit, 536870973));
        }

    }

    @Override
    public void setAxisMin(double axisMin) {
        if (this.isFlagClear(0) || this.axisMin != axisMin) {
            this.axisMin = axisMin;
            this.setPropsRef(this.store.writeObject(268435489, this.propsRef, 135, axisMin, 536870973));
        }

    }

    /**
     * Besides key -138, a positive index also makes persist write a label text when the scale
     * record reference changed.
     */
    @Override
    public void setNumberFormatIndex(int numberFormatIndex) {
        if (this.numberFormatIndex != numberFormatIndex) {
            this.numberFormatIndex = numberFormatIndex;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -138, numberFormatIndex));
        }

    }

    @Override
    public void setLineStyle(int lineStyle) {
        if (this.lineStyle != lineStyle) {
            this.lineStyle = lineStyle;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -139, lineStyle));
        }

    }

    @Override
    public void setTickMarkType(int tickMarkType) {
        if (this.tickMarkType != tickMarkType) {
            this.tickMarkType = tickMarkType;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -136, tickMarkType));
        }

    }

    @Override
    public void setCrossValue(double crossValue) {
        if (this.isFlagClear(4) || this.crossValue != crossValue) {
            this.crossValue = crossValue;
            this.setPropsRef(this.store.writeObject(268435489, this.propsRef, 139, crossValue, 536870973));
        }

    }

    @Override
    public void setFontScale(float fontScale) {
        if (this.fontScale != fontScale) {
            this.fontScale = fontScale;
            this.setPropsRef(CellAttributeUtil.writeFloatAttr(this.changeLog, 268435489,
                    this.propsRef, -137, fontScale));
        }

    }

    /**
     * Every store write returns the reference to use from then on; keeping it here makes later
     * writes and the persist comparison use the newest entry.
     */
    public void setPropsRef(int propsRef) {
        if (this.propsRef != propsRef) {
            this.propsRef = propsRef;
        }

    }

    /**
     * Reads bit 1 of styleFlags; no method here changes styleFlags.
     */
    public boolean isLinked() {
        return CellAttributeUtil.testBit(this.styleFlags, 1);
    }

    @Override
    public int getFontSize() {
        return this.fontSize;
    }

    @Override
    public int getFontColor() {
        return this.fontColor;
    }

    @Override
    public int getFillColor() {
        return this.fillColor;
    }

    @Override
    public int getBorderColor() {
        return this.borderColor;
    }

    @Override
    public int getMarkerSize() {
        return this.markerSize;
    }

    @Override
    public int getSymbolType() {
        return this.symbolType;
    }

    @Override
    public int getSymbolSize() {
        return this.symbolSize;
    }

    @Override
    public int getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Bit 12 is the bit that, when set, makes the loader take fontSize from chartControl.
     */
    @Override
    public void setFontSize(int fontSize) {
        if (this.isFlagClear(12) || fontSize != this.fontSize) {
            this.fontSize = fontSize;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -470, fontSize));
        }
    }

    @Override
    public void setFontColor(int fontColor) {
        if (this.isFlagClear(15) || fontColor != this.fontColor) {
            this.fontColor = fontColor;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -475, fontColor));
        }
    }

    @Override
    public void setFillColor(int fillColor) {
        if (this.isFlagClear(13) || fillColor != this.fillColor) {
            this.fillColor = fillColor;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -471, fillColor));
        }
    }

    /**
     * Tests bit 13 like setFillColor, since the loader takes both colours from the same bit.
     */
    @Override
    public void setBorderColor(int borderColor) {
        if (this.isFlagClear(13) || borderColor != this.borderColor) {
            this.borderColor = borderColor;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog, 268435489,
                    this.propsRef, -472, borderColor));
        }
    }

    @Override
    public void setMarkerSize(int markerSize) {
        if (this.isFlagClear(11) || markerSize != this.markerSize) {
            this.markerSize = markerSize;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog,
                    268435489, this.propsRef, -469, markerSize));
        }
    }

    /**
     * Bit 14 governs both symbolType and symbolSize, as in the loader.
     */
    @Override
    public void setSymbolType(int symbolType) {
        if (this.isFlagClear(14) || symbolType != this.symbolType) {
            this.symbolType = symbolType;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog,
                    268435489, this.propsRef, -473, symbolType));
        }
    }

    @Override
    public void setSymbolSize(int symbolSize) {
        if (this.isFlagClear(14) || symbolSize != this.symbolSize) {
            this.symbolSize = symbolSize;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(this.changeLog,
                    268435489, this.propsRef, -474, symbolSize));
        }
    }

    @Override
    public void setLineWidth(int lineWidth) {
        if (this.isFlagClear(10) || lineWidth != this.lineWidth) {
            this.lineWidth = lineWidth;
            this.setPropsRef(CellAttributeUtil.writeFlagBits(
                    this.changeLog, 268435489, this.propsRef, -468, lineWidth));
        }
    }

    @Override
    public boolean isBold() {
        return this.bold;
    }

    @Override
    public boolean isItalic() {
        return this.italic;
    }

    @Override
    public boolean isUnderline() {
        return this.underline;
    }

    @Override
    public boolean isStrikeout() {
        return this.strikeout;
    }

    @Override
    public boolean isShowDataLabels() {
        return this.showDataLabels;
    }

    @Override
    public boolean isWrapText() {
        return this.wrapText;
    }

    @Override
    public boolean isShowPercent() {
        return this.showPercent;
    }

    @Override
    public boolean isShowSeriesName() {
        return this.showSeriesName;
    }

    @Override
    public boolean isShowCategoryName() {
        return this.showCategoryName;
    }

    /**
     * Besides the flag, bit 12 decides on the next load whether fontSize comes from chartControl.
     */
    @Override
    public void setBold(boolean bold) {
        if (bold != this.bold) {
            this.bold = bold;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, bold, 12));
        }
    }

    @Override
    public void setItalic(boolean italic) {
        if (italic != this.italic) {
            this.italic = italic;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, italic, 15));
        }
    }

    @Override
    public void setUnderline(boolean underline) {
        if (underline != this.underline) {
            this.underline = underline;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, underline, 13));
        }
    }

    @Override
    public void setStrikeout(boolean strikeout) {
        if (strikeout != this.strikeout) {
            this.strikeout = strikeout;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, strikeout, 11));
        }
    }

    @Override
    public void setShowDataLabels(boolean showDataLabels) {
        if (showDataLabels != this.showDataLabels) {
            this.showDataLabels = showDataLabels;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, showDataLabels, 10));
        }
    }

    @Override
    public void setWrapText(boolean wrapText) {
        if (wrapText != this.wrapText) {
            this.wrapText = wrapText;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, wrapText, 14));
        }
    }

    @Override
    public void setShowPercent(boolean showPercent) {
        if (showPercent != this.showPercent) {
            this.showPercent = showPercent;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, showPercent, 9));
        }
    }

    @Override
    public void setShowSeriesName(boolean showSeriesName) {
        if (showSeriesName != this.showSeriesName) {
            this.showSeriesName = showSeriesName;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, showSeriesName, 8));
        }

    }

    @Override
    public void setShowCategoryName(boolean showCategoryName) {
        if (showCategoryName != this.showCategoryName) {
            this.showCategoryName = showCategoryName;
            this.setFlagBits(CellAttributeUtil.setBitAt(this.flagBits, showCategoryName, 7));
        }

    }

    /*
     * The pattern tab's axis line: its mode (-155: 0 automatic, 1 none, 2 custom), style (-154),
     * weight (-153) and colour (-151) are values of the working line entry styleRefId.
     */

    @Override
    public int getMode() {
        // Integer.MAX_VALUE (no mode stored) reads as 0.
        return this.hasOverride == Integer.MAX_VALUE ? 0 : this.hasOverride;
    }

    @Override
    public void setLineType(int mode) {
        // Written to the working line entry only; persist stores styleRefId in attribute 70 when
        // it differs from styleRef.
        this.hasOverride = mode;
        this.styleRefId = this.store.setValue(268435487, this.styleRefId, -155, mode);
    }

    @Override
    public int getStyleIndex() {
        // An unset style (Integer.MAX_VALUE, also forced under mode 1) reads as 1.
        return this.valueA == Integer.MAX_VALUE ? 1 : this.valueA;
    }

    @Override
    public void setStyleIndex(int index) {
        this.valueA = index;
        this.styleRefId = this.store.setValue(268435487, this.styleRefId, -154, index);
    }

    @Override
    public int getWidthIndex() {
        return this.valueB == Integer.MAX_VALUE ? 1 : this.valueB;
    }

    @Override
    public void setWidthIndex(int index) {
        this.valueB = index;
        this.styleRefId = this.store.setValue(268435487, this.styleRefId, -153, index);
    }

    @Override
    public java.awt.Color getColor() {
        return this.extraRef;
    }

    @Override
    public void setLineColor(java.awt.Color c) {
        // A null colour clears the field only; a colour already in the working entry stays there.
        this.extraRef = c;
        if (c != null) {
            this.styleRefId = this.store.setValue(268435487, this.styleRefId, -151, c.getRGB());
        }
    }

    /** The zoom of the chart: the font tab shows sizes at it (unitScale, which applyLayout takes back). */
    @Override
    public void setScale(double scale) {
        // Narrowed to float; getScale returns that narrowed value.
        this.unitScale = (float) scale;
    }

    @Override
    public double getScale() {
        return this.unitScale;
    }

    /** The font tab shows the labels' working font entry (categoryRefId), sizes at the zoom outside scale mode 0. */
    @Override
    public BorderStyle getFontAttributes() {
        // Outside scale mode 0 a set size is multiplied by the zoom, e.g. size 10 at unitScale 1.5
        // shows as 15; -1 (no size) is left as is.
        BorderStyle style = StyleConverter.toStyle(this.categoryRefId, this.store);
        if (this.scaleMode != 0 && style.getFontSize() != -1) {
            style.setSize(style.getFontSize() * this.unitScale);
        }
        return style;
    }

    /** The font tab's attributes become the labels' font entry (applyLayout). */
    @Override
    public void setFontAttributes(BorderStyle style) {
        applyLayout(style);
    }

    @Override
    public void applyLayout(BorderStyle border) {
        // Undoes getFontAttributes' zoom: outside mode 0 the shown 15 at 1.5 is stored as 10; mode
        // 0 keeps the size as given.
        if (this.scaleMode == 0) {
            border.setFontSize(border.getFontSize());
        } else {
            border.setValue(border.getFontSize() / this.unitScale);
        }

        StyleConverter.finishBorder(border);
        // The finished style becomes a new working font entry, which persist writes to attribute
        // 10 when it differs from categoryFormat.
        this.categoryRefId = StyleConverter.computeCategoryFormat(border, this.store);
    }

    /**
     * Reads the flag word stored in the working scale record, not the flagBits field, so it
     * reflects what was last written there.
     */
    private boolean isFlagClear(int bit) {
        if ((CellAttributeUtil.readFlagBits(this.changeLog, 268435489,
                this.propsRef, -140) >> bit & 1) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true writes every changed reference and flag word into the chart record; false gives the
     * five working references back to resolveRef without writing anything.
     */
    @Override
    public void persist(boolean commit) {
        if (commit) {
            if (this.styleFlags != this.savedStyleFlags) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                        this.chartType, -190, this.styleFlags);
            }

            if (this.borderFlags != this.savedBorderFlags) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                        this.chartType, -189, this.borderFlags);
            }

            // A changed scale record reference is stored in attribute 29; only then, and only for
            // a positive numberFormatIndex, is the label text written too.
            if (this.propsRef != this.propsId) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId,
                        131072, this.chartType, 29, this.propsRef);
                if (this.numberFormatIndex > 0) {
                    String text = AcceleratorNames.names[this.numberFormatIndex];
                    // The text takes the sheet's attribute 10 id, or the document default when
                    // that is -1.
                    int tdId = CellAttributeUtil.readIdAttr(this.changeLog,
                            this.sheetId, 196608, 10);
                    if (tdId == -1) {
                        tdId = CellAttributeUtil.readDefaultId(this.changeLog);
                    }

                    // The chosen name is stored with a trailing newline.
                    TextRun contentText = new TextRun(tdId, text.concat("\n").toCharArray(), this.changeLog);
                    // chartType picks the text slot: 0 uses 5, 3 uses 8, 2 uses 7, any other 6;
                    // every slot but 5 also gets -256 from the axis orientation (1 vertical, 0
                    // otherwise) and -149 set to 1.
                    if (this.chartType == 0) {
                        DataAccess.writeCellText(this.changeLog, this.sheetId, 786432, 5, contentText);
                    } else if (this.chartType == 3) {
                        DataAccess.writeCellText(this.changeLog, this.sheetId, 786432, 8, contentText);
                        CellAttributeUtil.writeAttr(this.changeLog, this.sheetId, 786432, 8, 26,
                                -256, this.chartControl.isVertical() ? 1 : 0);
                        CellAttributeUtil.writeAttr(this.changeLog, this.sheetId, 786432, 8, 26,
                                -149, 1);
                    } else if (this.chartType == 2) {
                        DataAccess.writeCellText(this.changeLog, this.sheetId, 786432, 7, contentText);
                        CellAttributeUtil.writeAttr(this.changeLog, this.sheetId, 786432, 7, 26,
                                -256, this.chartControl.isVertical() ? 1 : 0);
                        CellAttributeUtil.writeAttr(this.changeLog, this.sheetId, 786432, 7, 26,
                                -149, 1);
                    } else {
                        DataAccess.writeCellText(this.changeLog, this.sheetId, 786432, 6, contentText);
                        CellAttributeUtil.writeAttr(this.changeLog, this.sheetId, 786432, 6, 26,
                                -256, this.chartControl.isVertical() ? 1 : 0);
                        CellAttributeUtil.writeAttr(this.changeLog, this.sheetId, 786432, 6, 26,
                                -149, 1);
                    }
                }
            }

            if (this.sheetRefId != this.sheetRef) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                        this.chartType, 26, this.sheetRefId);
            }

            if (this.styleRefId != this.styleRef) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                        this.chartType, 70, this.styleRefId);
            }

            if (this.dataRefId != this.dataRef) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                        this.chartType, 25, this.dataRefId);
            }

            // Written on each commit while the bit is set, whether or not anything else changed.
            if (this.hasStyleOverride) {
                DataAccess.writeCellFlag(this.changeLog, this.sheetId, 131072,
                        this.chartType, -1, 25, true);
            }

            // A new scale mode also rewrites attribute 10, even when the font reference is
            // unchanged; -188 is written only for the mode change itself.
            if (this.categoryRefId != this.categoryFormat || this.scaleMode != this.savedStyleId) {
                CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                        this.chartType, 10, this.categoryRefId);
                if (this.scaleMode != this.savedStyleId) {
                    CellAttributeUtil.writeIntAttr(this.changeLog, this.sheetId, 131072,
                            this.chartType, -188, this.scaleMode);
                }
            }
        } else {
            // Each working reference is passed back with -1 as the new entry, mirroring the calls
            // at the end of loadFromChart.
            this.store.resolveRef(268435489, this.propsRef, this.changeLog.getHandle(), -1, -1, -1);
            this.store.resolveRef(268435486, this.sheetRefId, this.changeLog.getHandle(), -1, -1, -1);
            this.store.resolveRef(268435487, this.styleRefId, this.changeLog.getHandle(), -1, -1, -1);
            this.store.resolveRef(268435485, this.dataRefId, this.changeLog.getHandle(), -1, -1, -1);
            this.store.resolveRef(268435470, this.categoryRefId, this.changeLog.getHandle(), -1, -1, -1);
        }

    }

    @Override
    public boolean isDirty() {
        // Compares each working reference and flag word with its loaded value, over the same pairs
        // persist(true) writes.
        if (this.styleRefId == this.styleRef && this.styleFlags == this.savedStyleFlags &&
                this.borderFlags == this.savedBorderFlags && this.propsRef == this.propsId &&
                this.sheetRefId == this.sheetRef && this.scaleMode == this.savedStyleId &&
                this.dataRefId == this.dataRef && this.categoryRefId == this.categoryFormat) {
            // changed is only ever set to true here, so once a difference is seen the part stays
            // dirty even if the values are set back.
            return this.changed;
        } else {
            this.changed = true;
            return this.changed;
        }
    }
}
