package emo.chart.control;

import app.cell.format.BorderStyle;
import app.sheet.cellvalue.DataAccess;
import app.chart.drawing.ChartDrawing;
import app.chart.drawing.DataLabel;
import app.drawing.style.LineFormat;
import app.drawing.style.ShapeParams;
import app.drawing.style.TextBlock;
import app.drawing.style.ViewSettings;
import app.chart.axis.AxisSettingsPanel2;
import app.ui.DocumentMenu;
import app.formula.shared.TextRun;
import app.model.chart.AxisModel;
import app.model.chart.AxisSettings;
import app.model.chart.ChartStyle;
import app.model.chart.GridModel;
import app.model.chart.PageSetup;
import app.model.chart.TitleSettings;
import app.model.text.TextFormat;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Apart from labels and the numeric layout fields, settings live in document attributes under
 * group 131072 and this axis's displayMode. The getters rebuild their cached objects from there on
 * every call.
 */
public class AxisGrid implements AxisModel, GridModel {
    /** 坐标轴中的坐标标签。 */
    public Vector labels = new Vector<>();
    /** 坐标轴所在的图表。 */
    public ChartControl chart;
    /** 坐标轴序号。 */
    private int areaX;
    /** 坐标轴在图表属性中的序号。 */
    public int displayMode;
    protected boolean enabled;
    private boolean dirty;

    /** 主刻度的间距。 */
    private double tickSpacing;
    /** 生成标签时的步长。 */
    private double stepSize;
    private boolean autoMin = true;
    private boolean autoMax = true;
    private int count;
    public int columnCount;
    public int pageNumber;

    /** 标签的最大序号。 */
    private double maxValue;
    private double axisGap = 1;
    private boolean columnLayout = true;
    /** 标签文本样式。 */
    private ViewSettings labelStyle;
    /** 坐标轴设置。 */
    private ShapeParams axisSettings;
    /** 坐标轴标题设置。 */
    private TextBlock axisStyle;
    /** 图例的格式。 */
    private LineFormat hoverPainter;
    /** X轴的格式。 */
    private LineFormat formatter;
    /** Y轴的格式。 */
    private LineFormat dragPainter;

    private int axisFlags;

    /**
     * 返回标签属性组中的标记是否已设置。
     */
    protected boolean isLabelOptionSet() {
        // Only a stored 1 counts as set; any other value reads as false.
        if (CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -256) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 返回主刻度的间距。
     *
     * @return 间距值。
     */
    public double getTickSpacing() {
        double value;
        switch (getAxisType()) {
        case 0:
        case 3:
            // Types 0 and 3 read stored value -136, which getAxisSettings also exposes as the top
            // margin. Type 1 uses the tickSpacing field, and every other type uses the category
            // spacing.
            value = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                    -136);
            break;
        case 1:
            value = tickSpacing;
            break;
        default:
            value = getCategorySpacing();
        }
        return value;
    }
    public double getMinorTickSpacing() {
        double value;
        switch (getAxisType()) {
        case 0:
        case 3:
            // For types 0 and 3 the minor spacing is always a fifth of the stored major spacing.
            // Dividing by 5.0 keeps the fraction, so 12 gives 2.4.
            value = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                    -136) / 5.0;
            break;
        case 1:
            int flags = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                    -140);
            // Bit 3 of the -140 flags is the bit getAxisSettings exposes as locked. When it is
            // set, the minor spacing is a fifth of the major one, so 10 gives 2.0.
            if (((flags >> 3) & 1) == 1) {
                value = tickSpacing / 5.0;
            } else {
                // Otherwise the minor spacing is slot 138, which getAxisSettings and
                // setAxisSettings treat as the height.
                value = CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 138);
            }
            break;
        default:
            value = getCategorySpacing();
        }
        return value;
    }

    /**
     * Builds one DataLabel per visited column of dest, joining that column's non-empty rows with
     * line breaks. dest must have at least one row, because its first row gives the column count.
     */
    private void buildTextRows(String[][] src, String[][] dest) {
        int rows = dest.length;
        int cols = dest[0].length;
        int size;
        // Only columns up to maxValue get a label, with maxValue truncated to int first. For
        // example, 10 columns and maxValue 3 give size 4, so columns 0 to 3 are labelled.
        if (cols - 1 > (int) maxValue) {
            size = (int) maxValue + 1;
        } else {
            size = cols;
        }
        int j;
        // The shared buffer is emptied for each column. Each label keeps its own String from
        // toString, so reusing the buffer does not alter earlier labels.
        StringBuffer buffer = ChartDrawing.textBuffer;
        // The index moves to the integer part of i + stepSize, so any fraction is lost on every
        // step. With stepSize 2.5 the columns visited are 0, 2, 4, 6.
        for (int i = 0; i < size; i = (int) (i + stepSize)) {
            buffer.setLength(0);
            for (j = 0; j < rows; j++) {
                if (dest[j][i] == null || dest[j][i].length() <= 0) {
                    continue;
                }
                buffer.append(dest[j][i]);
                // A line break follows every row but the last. When the last row is empty, the
                // text still ends with the previous row's line break.
                if (j < (rows - 1)) {
                    buffer.append('\n');
                }
            }
            DataLabel label = new DataLabel();
            label.setIndex(i);
            String text = buffer.toString();
            // Every label text ends in a line break: text without a trailing \r or \n gets one, so
            // a column whose rows are all empty yields "\n".
            if (text != null && !text.endsWith("\r") && !text.endsWith("\n")) {
                text = text.concat("\n");
            }
            label.setText(text);
            label.setAxis(this);
            labels.addElement(label);
        }
    }

    /**
     * 测试指定的点在坐标轴上。
     */
    protected boolean containsPoint(Point point) {
        // Label bounds are kept unscaled and are multiplied by the chart scale before testing, so
        // point must be in scaled coordinates. The shared tempRect is overwritten each time. With
        // no labels, the result is false.
        float xScale = chart.getScaleX();
        float yScale = chart.getScaleY();
        int size = labels.size();
        Rectangle rect = ChartDrawing.tempRect;
        for (int i = 0; i < size; i++) {
            DataLabel lable = (DataLabel) labels.elementAt(i);
            rect.setBounds((int) (lable.getX() * xScale), (int) (lable.getY() * yScale),
                    (int) (lable.getWidth() * xScale), (int) (lable.getHeight() * yScale));
            if (rect.contains(point)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 返回坐标轴序号。
     */
    public int getSeriesIndex() {
        return areaX;
    }

    /**
     * 判断指定的选项是否已激活。
     */
    public boolean isFirstStyleSet() {
        // True only when the active item is the one setOptionActive selects for this mode. Modes
        // other than 0 and 1 always give false.
        int selectedItem = chart.getActiveItem();
        if (displayMode == 0 && selectedItem == 6
                || displayMode == 1 && selectedItem == 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置指定选项是否已激活。
     */
    public void setOptionActive(boolean on) {
        // Mode 0 uses item 6 and mode 1 uses item 5. Other modes select nothing but still refresh.
        // Switching off sets -1, which clears whatever item was active, not only this one.
        if (on) {
            if (displayMode == 0) {
                chart.setActiveItem(6);
            } else if (displayMode == 1) {
                chart.setActiveItem(5);
            }
        } else {
            chart.setActiveItem(-1);
        }
        chart.refresh(0);
    }

    /**
     * 返回数据点的边框样式。
     */
    public int getBorderStyle() {
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        int v;
        // Bit 6 is never tested. Style 2 is the fallback whenever none of bits 4, 5 or 7 is set,
        // including a stored value of 0.
        if (CellAttributeUtil.isBitSet(styles, 4)) {
            v = 0;
        } else if (CellAttributeUtil.isBitSet(styles, 5)) {
            v = 1;
        } else if (CellAttributeUtil.isBitSet(styles, 7)) {
            v = 3;
        } else {
            v = 2;
        }
        return v;
    }

    /**
     * 设置数据点的边框样式。
     */
    public void setBorderStyle(int style) {
        // Out-of-range styles are ignored. Unlike setEffectStyle, this setter neither marks the
        // sheet modified nor updates the chart.
        if (style < 0 || style > 3) {
            return;
        }
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        // Exactly one of bits 4 to 7 ends up set, and all other bits of the int are kept.
        styles = CellAttributeUtil.setBit(styles, style == 0, 4);
        styles = CellAttributeUtil.setBit(styles, style == 1, 5);
        styles = CellAttributeUtil.setBit(styles, style == 2, 6);
        styles = CellAttributeUtil.setBit(styles, style == 3, 7);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -189, styles);
    }

    /**
     * 返回数据点的填充样式。
     */
    public int getFillStyle() {
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        int v;
        // Same layout as the border style on bits 8 to 11: bit 10 is never tested, and 2 is the
        // fallback.
        if (CellAttributeUtil.isBitSet(styles, 8)) {
            v = 0;
        } else if (CellAttributeUtil.isBitSet(styles, 9)) {
            v = 1;
        } else if (CellAttributeUtil.isBitSet(styles, 11)) {
            v = 3;
        } else {
            v = 2;
        }
        return v;
    }

    /**
     * 设置数据点的填充样式。
     */
    public void setFillStyle(int style) {
        if (style < 0 || style > 3) {
            return;
        }
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        styles = CellAttributeUtil.setBit(styles, style == 0, 8);
        styles = CellAttributeUtil.setBit(styles, style == 1, 9);
        styles = CellAttributeUtil.setBit(styles, style == 2, 10);
        styles = CellAttributeUtil.setBit(styles, style == 3, 11);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -189, styles);
    }

    /**
     * 设置数据点的效果样式。
     */
    public void setEffectStyle(int style) {
        if (style < 0 || style > 3) {
            return;
        }
        int styles = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        styles = CellAttributeUtil.setBit(styles, style == 0, 12);
        styles = CellAttributeUtil.setBit(styles, style == 1, 13);
        styles = CellAttributeUtil.setBit(styles, style == 2, 14);
        styles = CellAttributeUtil.setBit(styles, style == 3, 15);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -189, styles);
        // Effect changes mark the sheet modified and redraw the chart at once.
        CellAttributeUtil.setModified(chart.document, chart.sheet, true);
        chart.updateChart();
    }

    /**
     * 返回数据点标签的设置。
     */
    public PageSetup getPageSetup() {
        // The same ViewSettings object is returned on every call and refilled each time, so a
        // reference kept by a caller changes with later calls.
        if (labelStyle == null) {
            labelStyle = new ViewSettings();
        }
        labelStyle.setVisible(
                CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -149) == 1);
        // Offset, ScaleY and ScaleX come from getLabelAngle, getStartAlign and getEndAlign here,
        // while setPageSetup writes them straight to -255, -259 and -258.
        labelStyle.setOffset(getLabelAngle());
        labelStyle.setZoom(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -148));
        
        labelStyle.setScaleY(getStartAlign());
        labelStyle.setScaleX(getEndAlign());
        return labelStyle;
    }

    /**
     * 设置数据点标签的设置。
     */
    public void setPageSetup(PageSetup pageSetup) {
        if (pageSetup == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -149, pageSetup.isVisible() ? 1 : 0);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -255, pageSetup.getOffset());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -148, pageSetup.getZoom());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -259, pageSetup.getScaleY());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 26, -258, pageSetup.getScaleX());
    }

    /**
     * 返回坐标轴的设置。
     */
    public AxisSettings getAxisSettings() {
        // As with the other getters, one cached object is reused and overwritten on each call.
        if (axisSettings == null) {
            axisSettings = new ShapeParams();
        }
        // 各标记位于同一个整数中，按位读取
        int attributes = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140);
        axisSettings.setHidden(CellAttributeUtil.isBitSet(attributes, 0));
        axisSettings.setShowHeader(CellAttributeUtil.isBitSet(attributes, 1));
        axisSettings.setCollapsed(CellAttributeUtil.isBitSet(attributes, 2));
        axisSettings.setLocked(CellAttributeUtil.isBitSet(attributes, 3));
        axisSettings.setPrintable(CellAttributeUtil.isBitSet(attributes, 4));
        axisSettings.setShowRuler(CellAttributeUtil.isBitSet(attributes, 5));
        axisSettings.setEditable(CellAttributeUtil.isBitSet(attributes, 6));
        axisSettings.setSelected(CellAttributeUtil.isBitSet(attributes, 7));
        axisSettings.setDirty(CellAttributeUtil.isBitSet(attributes, 8));
        axisSettings.setPositionY(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 135));
        axisSettings.setPositionX(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 136));
        axisSettings.setWidth(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 137));
        axisSettings.setHeight(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 138));
        axisSettings.setScale(CellAttributeUtil.getDouble(chart.document, chart.sheet, 131072, displayMode, 139));
        axisSettings.setColumnWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                -139));
        axisSettings.setLeftMargin(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                -138));
        axisSettings.setPageCount((int) CellAttributeUtil.getGroupValue(chart.document, chart.sheet, 131072, displayMode, 29,
                -137));
        axisSettings.setTopMargin(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29,
                -136));
        return axisSettings;
    }

    /**
     * 设置指定坐标轴的设置。
     */
    public void setAxisSettings(AxisSettings axisSettings) {
        if (axisSettings == null) {
            return;
        }
        // 各标记位于同一个整数中，逐位写入
        int attributes = CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140);
        // Each setBit result is written back at once. The value stored after the last write holds
        // all nine flags, and bits above 8 are kept from the stored int.
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isHidden(), 0);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isShowHeader(), 1);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isCollapsed(), 2);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isLocked(), 3);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isPrintable(), 4);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isShowRuler(), 5);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isEditable(), 6);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isSelected(), 7);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        attributes = CellAttributeUtil.setBit(attributes, axisSettings.isDirty(), 8);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -140, attributes);
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 135,
                axisSettings.getPositionY());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 136,
                axisSettings.getPositionX());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 137,
                axisSettings.getWidth());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 138,
                axisSettings.getHeight());
        CellAttributeUtil.setDouble(chart.document, chart.sheet, 131072, displayMode, 139,
                axisSettings.getScale());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -139,
                axisSettings.getColumnWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -138,
                axisSettings.getLeftMargin());
        CellAttributeUtil.setGroupValue(chart.document, chart.sheet, 131072, displayMode, 29, -137,
                axisSettings.getPageCount());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 29, -136,
                axisSettings.getTopMargin());

        // The left margin also serves as an index into AxisSettingsPanel2.names. For axis mode 0
        // or 1, a value from 1 to names.length - 1 writes that name plus a line break as the text
        // of slot 5 (mode 0) or slot 6 (mode 1). A value of 0 or out of range writes no text.
        int selection = axisSettings.getLeftMargin();
        if (selection > 0 && (displayMode == 0 || displayMode == 1)) {
            // This local hides the labels field for the rest of the block.
            String[] labels = AxisSettingsPanel2.names;
            if (selection < labels.length) {
                int fontId = CellAttributeUtil.getSheetInt(chart.document, chart.sheet,
                        196608, 10);
                // -1 means the sheet has no font set, so the document default is used.
                if (fontId == -1) {       
                    fontId = CellAttributeUtil.getDefaultStyle(chart.document);
                }
                TextRun text = new TextRun(fontId, labels[selection].concat("\n").toCharArray(), chart.document);
                DataAccess.putText(chart.document, chart.sheet, 786432,
                        displayMode == 0 ? 5 : 6, text);
            }
        }
    }

    /**
     * 返回坐标轴标题的设置。
     */
    public TitleSettings getTitleSettings() {
        if (axisStyle == null) {
            axisStyle = new TextBlock();
        }
        int alignment = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, 25);
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        // The alignment int serves as a style key: indent and text come from the document style
        // table, while the wrap flag comes from bit 4 of -190.
        axisStyle.setIndent(CellAttributeUtil.getStyleInt(chart.document, 268435485, alignment, -260));
        axisStyle.setText(CellAttributeUtil.getStyleBits(chart.document, 268435485, alignment, 124));
        axisStyle.setWrap(CellAttributeUtil.isBitSet(attributes, 4));
        return axisStyle;
    }

    /**
     * 设置坐标轴标题的设置。
     */
    public void setTitleSettings(TitleSettings titleSettings) {
        if (titleSettings == null) {
            return;
        }
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        attributes = CellAttributeUtil.setBit(attributes, titleSettings.isWrap(), 4);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -190, attributes);
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 25, -260,
                titleSettings.getIndent());
        // The alignment is read only after the indent has been written, so the setInt below does
        // not store back a value taken before that write.
        int alignment = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, 25);
        alignment = CellAttributeUtil.setStyleBits(chart.document, 268435485, alignment, 124,
                titleSettings.getText());
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, 25, alignment);
    }

    public TextFormat getTextFormat() {
        int formatId = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, 10);
        // -1 means no format is stored, so the document default style is used instead.
        if (formatId == -1) {
            formatId = CellAttributeUtil.getDefaultStyle(chart.document);
        }
        return DocumentMenu.createFormat(formatId, chart.document.getApplication().getFormatTable());
    }

    public void setTextFormat(TextFormat format) {
        // Only BorderStyle formats are registered. Any other type, and null, returns without
        // writing anything.
        if (!(format instanceof BorderStyle)) {
            return;
        }
        BorderStyle cellFormat = (BorderStyle) format;
        int fmtId = DocumentMenu.registerFormat(cellFormat, chart.document.getApplication().getFormatTable());
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, 10, fmtId);
    }

    /**
     * 返回图例的格式。
     */
    public ChartStyle getLegendStyle() {
        if (hoverPainter == null) {
            hoverPainter = new LineFormat();
        }
        // Group 70 holds the legend line, and groups 71 and 82 hold the X and Y axis lines, all
        // with the same keys -155, -154, -153 and -151.
        hoverPainter.setTransparency(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -155));
        hoverPainter.setLineWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -154));
        hoverPainter.setLineStyle(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -153));
                        
        hoverPainter.setColor(ColorUtil.toColor(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -151)));
        return hoverPainter;
    }

    /**
     * 设置图例的格式。
     */
    public void setLegendStyle(ChartStyle chartFormat) {
        if (chartFormat == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -155,
                chartFormat.getTransparency());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -154,
                chartFormat.getLineWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70, -153,
                chartFormat.getLineStyle());
        // The colour is stored as the packed int from getRGB, and the getters turn it back with
        // ColorUtil.toColor.
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 70,
                -151, chartFormat.getColor().getRGB());
    }

    /**
     * 设置数据点标签被激活。
     */
    public void setPointLabels(boolean active) {
        // Mode 0 uses item 11 and mode 1 uses item 10. Switching off clears any active item.
        if (active) {
            if (displayMode == 0) {
                chart.setActiveItem(11);
            } else if (displayMode == 1) {
                chart.setActiveItem(10);
            }
        } else {
            chart.setActiveItem(-1);
        }
        chart.refresh(0);
    }

    /**
     * 设置指定的数据系列名称的选项被激活。
     */
    public void setSeriesLabels(boolean active) {
        // Mode 0 uses item 31 and mode 1 uses item 30. Switching off clears any active item.
        if (active) {
            if (displayMode == 0) {
                chart.setActiveItem(31);
            } else if (displayMode == 1) {
                chart.setActiveItem(30);
            }
        } else {
            chart.setActiveItem(-1);
        }
        chart.refresh(0);
    }

    /**
     * 返回数据点标签是否被激活。
     */
    public boolean isPointLabels() {
        int selectedItem = chart.getActiveItem();
        if (displayMode == 0 && selectedItem == 11
                || displayMode == 1 && selectedItem == 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回指定的数据点标签是否被激活。
     */
    public boolean isSeriesLabels() {
        int selectedItem = chart.getActiveItem();
        if (displayMode == 0 && selectedItem == 31
                || displayMode == 1 && selectedItem == 30) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置曲线是否平滑。
     */
    public void setSmoothed(boolean toSmoothed) {
        // Bits 1 and 6 of -190 hold smoothing and inversion, and bit 4 holds the title wrap. These
        // two setters do not mark the sheet modified.
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -190, CellAttributeUtil.setBit(attributes, toSmoothed, 1));
    }

    /**
     * 设置是否绘制倒置的图表。
     */
    public void setInverted(boolean inverted) {
        int attributes = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -190);
        CellAttributeUtil.setInt(chart.document, chart.sheet, 131072, displayMode, -190, CellAttributeUtil.setBit(attributes, inverted, 6));
    }

    /**
     * 返回X轴的格式。
     */
    public ChartStyle getXAxisStyle() {
        if (formatter == null) {
            formatter = new LineFormat();
        }
        formatter.setTransparency(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71,
                -155));
        formatter.setLineWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71,
                -154));
        formatter.setLineStyle(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -153));
        
        formatter.setColor(ColorUtil.toColor(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode, 71,
                -151)));
        return formatter;
    }

    /**
     * 返回Y轴的格式。
     */
    public ChartStyle getYAxisStyle() {
        if (dragPainter == null) {
            dragPainter = new LineFormat();
        }
        dragPainter.setTransparency(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -155));
        dragPainter.setLineWidth(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -154));
        dragPainter.setLineStyle(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -153));
                
        dragPainter.setColor(ColorUtil.toColor(CellAttributeUtil.getGroupInt(chart.document, chart.sheet, 131072, displayMode,
                82, -151)));
        return dragPainter;
    }

    /**
     * 设置X轴的格式。
     */
    public void setXAxisStyle(ChartStyle chartFormat) {
        if (chartFormat == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -155,
                chartFormat.getTransparency());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -154,
                chartFormat.getLineWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -153,
                chartFormat.getLineStyle());
        CellAttributeUtil
                .setGroupInt(chart.document, chart.sheet, 131072, displayMode, 71, -151, chartFormat.getColor().getRGB());
    }

    /**
     * 设置Y轴的格式。
     */
    public void setYAxisStyle(ChartStyle chartFormat) {
        if (chartFormat == null) {
            return;
        }
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82, -155,
                chartFormat.getTransparency());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82, -154,
                chartFormat.getLineWidth());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82, -153,
                chartFormat.getLineStyle());
        CellAttributeUtil.setGroupInt(chart.document, chart.sheet, 131072, displayMode, 82,
                -151, chartFormat.getColor().getRGB());
    }

    /**
     * 设置X/Y轴网格线。
     */
    public void setGridLines(int gridLines) {
        // Values outside 0 to 2, and axis types other than 0 and 2, leave the stored value
        // untouched and do not mark the sheet modified.
        if (gridLines < 0 || gridLines > 2) {
            return;
        }
        int axisType = getAxisType();
        if (!(axisType == 0 || axisType == 2)) {
            return;
        }
        // Bits 0 to 3 and bit 16 of attribute -189 hold the grid choice. Bits 4 to 7, 8 to 11 and
        // 12 to 15 of the same int hold the border, fill and effect styles, so each writer must
        // change only its own bits.
        int showGridLines = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);

        switch (gridLines) {
        // Choice 0 sets bit 16 and leaves bits 0 to 3 as they were. getGridLines tests bit 16
        // first, so those bits are ignored while it is set.
        case 0:
            // 设置第16位
            showGridLines = CellAttributeUtil.setBit(showGridLines, true, 16);
            break;
        case 1:
            // 设置第3位
            showGridLines = CellAttributeUtil.setBit(showGridLines, false, 16);
            // Bit 16 is cleared above; this loop leaves bit 3 as the only set bit among bits 0 to
            // 3.
            for (int i = 0; i < 4; i++) {
                if (i == 3) {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, true, i);
                } else {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, false, i);
                }
            }
            break;
        case 2:
            showGridLines = CellAttributeUtil.setBit(showGridLines, false, 16);
            // Same as choice 1, but bit 2 is left as the only set bit among bits 0 to 3.
            for (int i = 0; i < 4; i++) {
                if (i == 2) {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, true, i);
                } else {
                    showGridLines = CellAttributeUtil.setBit(showGridLines, false, i);
                }
            }
            break;
        default:
            break;
        }
        CellAttributeUtil
                .setInt(chart.document, chart.sheet, 131072, displayMode, -189, showGridLines);
        CellAttributeUtil.setModified(chart.document, chart.sheet, true);
    }

    /**
     * 返回X/Y轴网格线设置值。
     *
     * @return 网格线设置的值。
     */
    public int getGridLines() {
        int v = 0;
        int gridOptions = CellAttributeUtil.getInt(chart.document, chart.sheet, 131072, displayMode, -189);
        // Precedence is bit 16 (gives 0), then bit 2 (gives 2), then bit 3 (gives 1). A value with
        // none of these bits set also reads as 0.
        if (((gridOptions >> 16) & 1) == 1) {
            v = 0;
        } else if (((gridOptions >> 2) & 1) == 1) {
            v = 2;
        } else if (((gridOptions >> 3) & 1) == 1) {
            v = 1;
        }
        return v;
    }
}
