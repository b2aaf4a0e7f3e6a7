package emo.chart.control;

import app.editor.toolstate.AppLookup;
import app.doors.shape.FormatState;
import app.solid.image.CellStyle;
import app.chart.base.axis.ScaleFactors;
import app.sheet.cellvalue.CellValues;
import app.chart.drawing.ChartDrawing;
import app.chart.drawing.DataLabel;
import app.chart.drawing.DataModel;
import app.sheet.util.CellAttributeUtil;
import b.g.format.Formatter;
import app.ui.ThemeManager;
import app.view.control.ViewElement;
import app.view.control.ViewSupport;

import emo.commonkit.font.FontDescriptor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

public class AxisGrid implements ViewElement, ViewSupport {

    private int areaX;
    private int areaY;
    private int areaWidth;
    private int areaHeight;
    public int displayMode;
    public int labelOffset;
    protected int decimals = 1;
    private boolean showAxis = true;
    private double stepSize;
    private boolean showLabels = true;
    private boolean showTicks = true;
    private boolean autoMinimum = true;
    private boolean autoMaximum = true;
    private boolean autoUnit = true;
    protected boolean secondary;
    private int orientation = 1;
    private int placement = 3;
    private int tickMarkType;
    public int crossType;
    public int crossIndex;
    public int axisOffset;
    /**
     * Mostly used halved: padding 8 puts labels 4 px from the axis line.
     */
    public int padding = 8;
    private double maxValue;
    private double minValue;
    public double majorUnit;
    private double minorUnit;
    public AxisGrid axis;
    private int axisIndex;
    /**
     * Holds DataLabel objects, which are cast on every read.
     */
    public Vector labels = new Vector<>();
    private DataModel dataModel;
    public ChartView chart;
    private int contextId;
    private String fontName;
    private int layoutPass = 1;
    private int maxLabelWidth;
    private int maxLabelHeight;
    /**
     * cellFlags[row][column] is 1 for an empty cell in the multi-line layout, and byteBuffer[row]
     * is 1 for a row that did not fit. prepareText clears both, and buildLines sets them only in
     * the multi-line case.
     */
    protected byte[][] cellFlags;
    private byte[] byteBuffer;
    protected int baseOffset;
    boolean dirty2;

    public boolean isShowTicks() {
        return this.showTicks;
    }

    public boolean isShowLabels() {
        return this.showLabels;
    }

    /**
     * Secondary axes always get 1.0; only the primary axis reads its factor from the sheet
     * attribute.
     */
    public double getScaleFactor() {
        double factor = 1.0;
        if (!this.isSecondary()) {
            int index = CellAttributeUtil.getIndexAttribute(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 29, -138);
            // keep the index inside the scale table
            if (index > 9) {
                index = 9;
            }
            else if (index < 0) {
                index = 0;
            }
            factor = ScaleFactors.SCALES[index];
        }
        return factor;
    }

    /**
     * Overlay mode with display mode 1 is always outer. Otherwise side 0 counts on any leading or
     * trailing axis, and the other sides depend on orientation.
     */
    public boolean isOuterPlacement() {
        if (this.isOverlayMode() && this.displayMode == 1) {
            return true;
        }
        final int side = this.getLabelSide();
        if (this.isLeading() && (this.orientation == 2 && (side == 1 || side == 3) || this.orientation == 1 && (side == 2 || side == 3) || side == 0)
                || this.isTrailing() && (this.orientation == 2 && side == 2 || this.orientation == 1 && side == 1 || side == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Overlay mode with display mode 0 makes orientation 2 follow the orientation 1 rules.
     */
    public boolean isInnerPlacement() {
        final int side = this.getLabelSide();
        if (this.isOutsideLeading() && (this.orientation == 2 && !this.isOverlayFirst() && (side == 1 || side == 3)
                || (this.orientation == 1 || this.orientation == 2 && this.isOverlayFirst()) && (side == 2 || side == 3) || side == 0)
                || this.isOutsideTrailing() && (this.orientation == 2 && !this.isOverlayFirst() && side == 2
                || (this.orientation == 1 || this.orientation == 2 && this.isOverlayFirst()) && side == 1 || side == 0)) {
            return true;
        }
        return false;
    }

    private boolean isOverlayFirst() {
        if (this.isOverlayMode() && this.displayMode == 0) {
            return true;
        }
        return false;
    }

    /**
     * Measures the band the labels occupy, in chart coordinates multiplied by the chart's scaleX
     * and scaleY. Returns null when there are no labels or no axis.
     */
    private Rectangle getLabelBounds() {
        if (labels == null || labels.size() < 1 || axis == null) {
            return null;
        }
        // This is the shared ChartDrawing.tempRect, so a caller has to copy its fields before the
        // next call that fills it.
        final Rectangle bounds = ChartDrawing.tempRect;
        final int side = getLabelSide();
        final float scaleX = this.chart.getScaleX();
        final float scaleY = this.chart.getScaleY();
        final int minX = 0;
        final int minY = 0;
        final int maxX = this.chart.getX() + this.chart.getInnerWidth();
        final int maxY = this.chart.getY() + this.chart.getInnerHeight();
        final int offsetX = this.chart.getPlot().getOffsetX();
        final int offsetY = this.chart.getPlot().getOffsetY();
        final int margin = 10;
        // Multi-line labels run the full plot length; only the depth across the axis, axisOffset,
        // comes from the axis position.
        if (this.isMultiLine()) {
            final Rectangle plotBounds = this.chart.getPlot().getPlotBounds();
            if (this.isVertical()) {
                int end;
                int start;
                if (this.isOuterPlacement()) {
                    // Side 3 anchors at the axis origin, side 2 at its minimum, and any other side
                    // at its maximum. The same rule repeats in every branch below.
                    if (side == 3) {
                        // With padding 8 and labelOffset 2, the band ends 6 px before the anchor
                        // pixel. For example, anchor 100 gives end 94 and, with axisOffset 40,
                        // start 54.
                        end = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset - this.padding / 2;
                    }
                    else if (side == 2) {
                        end = this.axis.toPixel(this.axis.getMin()) - this.labelOffset - this.padding / 2;
                    }
                    else {
                        end = this.axis.toPixel(this.axis.getMax()) - this.labelOffset - this.padding / 2;
                    }
                    start = end - this.axisOffset;
                    // Keeps the band from crossing the chart's left edge once the plot offset is
                    // added, pulling it 10 px inside.
                    if (start + offsetX < minX) {
                        start = minX - offsetX + margin;
                    }
                }
                else {
                    if (side == 3) {
                        start = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
                    }
                    else if (side == 2) {
                        start = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
                    }
                    else {
                        start = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
                    }
                    end = start + this.axisOffset;
                    // The same clamp at the far edge: the band stops 10 px short of the chart's
                    // inner right edge.
                    if (end + offsetX > maxX) {
                        end = maxX - margin - offsetX;
                    }
                }
                final int y = plotBounds.y;
                bounds.setBounds((int)(start * scaleX), (int)(y * scaleY), (int)((end - start) * scaleX), (int)((plotBounds.y + plotBounds.height - y) * scaleY));
            }
            else {
                int start;
                int end;
                if (this.isInnerPlacement()) {
                    if (side == 3) {
                        start = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
                    }
                    else if (side == 2) {
                        start = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
                    }
                    else {
                        start = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
                    }
                    end = start + this.axisOffset;
                    if (end + offsetY > maxY) {
                        end = maxY - margin - offsetY;
                    }
                }
                else {
                    if (side == 3) {
                        end = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset;
                    }
                    else if (side == 2) {
                        end = this.axis.toPixel(this.axis.getMin()) - this.labelOffset;
                    }
                    else {
                        end = this.axis.toPixel(this.axis.getMax()) - this.labelOffset;
                    }
                    start = end - this.axisOffset;
                    if (start + offsetY < minY) {
                        start = minY + margin;
                    }
                }
                final int x = plotBounds.x;
                bounds.setBounds((int)(x * scaleX), (int)(start * scaleY), (int)((plotBounds.x + plotBounds.width - x) * scaleX), (int)((end - start) * scaleY));
            }
            return bounds;
        }
        if (this.isVertical()) {
            int position;
            if (this.isOuterPlacement()) {
                if (side == 3) {
                    position = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset - this.axisOffset;
                }
                else if (side == 2) {
                    position = this.axis.toPixel(this.axis.getMin()) - this.labelOffset - this.axisOffset;
                }
                else {
                    position = this.axis.toPixel(this.axis.getMax()) - this.labelOffset - this.axisOffset;
                }
            }
            else if (side == 3) {
                position = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
            }
            else if (side == 2) {
                position = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
            }
            else {
                position = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
            }
            final int size = this.labels.size();
            int labelTop;
            int labelBottom;
            // Reversed axes list the top label first; other axes list it last.
            if (this.isReversed()) {
                labelTop = ((DataLabel)this.labels.get(0)).getY();
                final DataLabel dataLabel = (DataLabel)this.labels.get(size - 1);
                labelBottom = dataLabel.getY() + dataLabel.getHeight();
            }
            else {
                labelTop = ((DataLabel)this.labels.get(size - 1)).getY();
                final DataLabel dataLabel2 = (DataLabel)this.labels.get(0);
                labelBottom = dataLabel2.getY() + dataLabel2.getHeight();
            }
            // The band is widened to cover at least the whole axis area, even when the labels are
            // shorter.
            if (labelTop > this.areaY) {
                labelTop = this.areaY;
            }
            if (labelBottom < this.areaY + this.areaHeight) {
                labelBottom = this.areaY + this.areaHeight;
            }
            // The depth leaves out half the padding: axisOffset 40 with padding 8 gives 36.
            bounds.setBounds((int)(position * scaleX), (int)(labelTop * scaleY), (int)((this.axisOffset - this.padding / 2) * scaleX), (int)((labelBottom - labelTop) * scaleY));
        }
        else {
            int position;
            if (this.isInnerPlacement()) {
                if (side == 3) {
                    position = this.axis.toPixel(this.axis.getOrigin()) + this.padding / 2 + this.labelOffset;
                }
                else if (side == 2) {
                    position = this.axis.toPixel(this.axis.getMin()) + this.padding / 2 + this.labelOffset;
                }
                else {
                    position = this.axis.toPixel(this.axis.getMax()) + this.padding / 2 + this.labelOffset;
                }
            }
            else if (side == 3) {
                position = this.axis.toPixel(this.axis.getOrigin()) - this.labelOffset - this.axisOffset;
            }
            else if (side == 2) {
                position = this.axis.toPixel(this.axis.getMin()) - this.labelOffset - this.axisOffset;
            }
            else {
                position = this.axis.toPixel(this.axis.getMax()) - this.labelOffset - this.axisOffset;
            }
            final int size2 = this.labels.size();
            int labelLeft;
            int labelRight;
            if (!this.isReversed()) {
                labelLeft = ((DataLabel)this.labels.get(0)).getX();
                final DataLabel dataLabel3 = (DataLabel)this.labels.get(size2 - 1);
                labelRight = dataLabel3.getX() + dataLabel3.getWidth();
            }
            else {
                labelLeft = ((DataLabel)this.labels.get(size2 - 1)).getX();
                final DataLabel dataLabel4 = (DataLabel)this.labels.get(0);
                labelRight = dataLabel4.getX() + dataLabel4.getWidth();
            }
            if (labelLeft > this.areaX) {
                labelLeft = this.areaX;
            }
            if (labelRight < this.areaX + this.areaWidth) {
                labelRight = this.areaX + this.areaWidth;
            }
            bounds.setBounds((int)(labelLeft * scaleX), (int)(position * scaleY), (int)((labelRight - labelLeft) * scaleX), (int)((this.axisOffset - this.padding / 2) * scaleY));
        }
        return bounds;
    }
    
    /**
     * Builds the band around the axis line at its minimum when useMin is set, otherwise at its
     * origin. It also returns the shared tempRect.
     */
    private Rectangle getMarkBounds(final boolean useMin, final float scaleX, final float scaleY) {
        if (this.axis == null) {
            return null;
        }
        final Rectangle bounds = ChartDrawing.tempRect;
        final int extra = 2;
        final double value = useMin ? this.axis.getMin() : this.axis.getOrigin();
        final int edges = this.getBorderStyle() | this.getFillStyle();
        // When edges is neither 0 nor 3, the band covers half the padding plus 2 on one side of
        // the line, so padding 8 gives 6 px. Otherwise it is centred: padding plus 2, i.e. 10 px,
        // starting 4 px before the line.
        if (edges != 0 && edges != 3) {
            if (this.isVertical()) {
                int position;
                if (this.isLeading() && edges == 1 || this.isTrailing() && edges == 2) {
                    position = this.axis.toPixel(value) - this.padding / 2;
                }
                else {
                    position = this.axis.toPixel(value);
                }
                bounds.setBounds((int)(position * scaleX), (int)(this.areaY * scaleY), (int)((this.padding / 2 + extra) * scaleX), (int)(this.areaHeight * scaleY));
            }
            else {
                int position;
                if (this.isOutsideLeading() && edges == 2 || this.isOutsideTrailing() && edges == 1) {
                    position = this.axis.toPixel(value) - this.padding / 2;
                }
                else {
                    position = this.axis.toPixel(value);
                }
                bounds.setBounds((int)(this.areaX * scaleX), (int)(position * scaleY), (int)(this.areaWidth * scaleX), (int)((this.padding / 2 + extra) * scaleY));
            }
        }
        else {
            if (this.isVertical()) {
                bounds.setBounds((int)((this.axis.toPixel(value) - this.padding / 2) * scaleX), (int)(this.areaY * scaleY), (int)((this.padding + extra) * scaleX), (int)(this.areaHeight * scaleY));
            }
            else {
                bounds.setBounds((int)(this.areaX * scaleX), (int)((this.axis.toPixel(value) - this.padding / 2) * scaleY), (int)(this.areaWidth * scaleX), (int)((this.padding + extra) * scaleY));
            }
        }
        return bounds;
    }
    
    /**
     * Compares this axis's label band with a neighbour's and returns what isSeparated reports.
     * Returns false when the primary axis is trimmed or has a fixed range, when the display mode
     * is neither 2 nor 3, when the neighbour is not auto-laid-out, or when either band is missing.
     */
    private boolean overlapsNeighbor() {
        final AxisGrid first = this.chart.getPlot().getPrimaryAxis(0);
        if (first.isTrimmed() || first.isFixedRange()) {
            return false;
        }
        final AxisGrid second = this.chart.getPlot().getSecondaryAxis(0);
        AxisGrid axisGrid = null;
        if (this.displayMode == 2) {
            // When this axis and the first primary axis are both shown or both hidden, the
            // neighbour is that primary axis; otherwise it is the secondary one. The two tests are
            // complements, so mode 2 always picks one.
            if ((first.isAxisShown() && this.isAxisShown()) || (!first.isAxisShown() && !this.isAxisShown())) {
                axisGrid = first;
            }
            else if ((!first.isAxisShown() && this.isAxisShown()) || (first.isAxisShown() && !this.isAxisShown())) {
                axisGrid = second;
            }
        }
        else if (this.displayMode == 3) {
            // Mode 3 mirrors mode 2 with the primary and secondary roles swapped.
            if ((second.isAxisShown() && this.isAxisShown()) || (!second.isAxisShown() && !this.isAxisShown())) {
                axisGrid = second;
            }
            else if ((!second.isAxisShown() && this.isAxisShown()) || (second.isAxisShown() && !this.isAxisShown())) {
                axisGrid = first;
            }
        }
        if (axisGrid == null || !axisGrid.isAutoLayout()) {
            return false;
        }
        // both calls share one rectangle, so the neighbour's values are copied first
        final Rectangle neighborBounds = axisGrid.getLabelBounds();
        if (neighborBounds == null) {
            return false;
        }
        final int x = neighborBounds.x;
        final int y = neighborBounds.y;
        final int width = neighborBounds.width;
        final int height = neighborBounds.height;
        final Rectangle ownBounds = this.getLabelBounds();
        if (ownBounds == null) {
            return false;
        }
        return this.isSeparated(x, y, width, height, ownBounds.x, ownBounds.y, ownBounds.width, ownBounds.height);
    }
    
    /**
     * Axis type 1 formats its maximum; other types format the last value.
     */
    public String formatValue() {
        final double value = (this.getAxisType() == 1) ? this.getMax() : this.getLastValue();
        return Formatter.format(this.contextId, value, this.fontName, Formatter.getDefaultFormat(), FormatState.current, 5000, false).getText();
    }
    
    public String getLabelText() {
        String text;
        if (this.isSecondary() && this.getAxisType() == 1) {
            // Any positive decimals gives two places, so decimals 1 yields "0.00%".
            if (this.decimals <= 0) {
                text = "0%";
            }
            else {
                text = "0.00%";
            }
        }
        else if (this.getAxisType() == 2) {
            text = this.getDatePattern();
        }
        else {
            // Returns null when no matching cell is found. The flags depend only on displayMode:
            // the first is true for modes 1 and 3, the second for modes 0 and 1.
            final CellStyle cellLocation = CellValues.findCellLocation(this.chart.document, this.chart.sheetId, this.displayMode == 1 || this.displayMode == 3, this.displayMode == 1 || this.displayMode == 0);
            if (cellLocation != null) {
                text = cellLocation.pattern;
            }
            else {
                text = null;
            }
        }
        return text;
    }
    
    public int getLabelStyle() {
        int style = 0;
        if (this.isSecondary() && this.getAxisType() == 1) {
            style = 6;
        }
        else if (this.getAxisType() == 2) {
            style = 11;
        }
        else {
            // Mode 4 also sets the second flag and the last one. The style stays 0 when no cell is
            // found.
            final CellStyle cellLocationFull = CellValues.findCellLocationFull(this.chart.document, this.chart.sheetId, this.displayMode == 1 || this.displayMode == 3, this.displayMode == 1 || this.displayMode == 0 || this.displayMode == 4, -1, false, false, this.displayMode == 4);
            if (cellLocationFull != null) {
                style = cellLocationFull.formatType;
            }
        }
        return style;
    }
    
    /**
     * Returns null when there are no labels, or when labels are inside and the sheet attribute is
     * 0. Otherwise it gathers the outermost edges of all labels into the shared tempRect.
     */
    protected Rectangle getContentBounds() {
        if (this.labels == null || this.labels.size() < 1) {
            return null;
        }
        if (this.isLabelInside() && CellAttributeUtil.getAttribute(this.chart.document, this.chart.sheetId, 196608, (this.displayMode == 0 || this.displayMode == 1) ? 58 : 59, -460) == 0) {
            return null;
        }
        final Rectangle bounds = ChartDrawing.tempRect;
        final DataLabel dataLabel = (DataLabel)this.labels.get(0);
        int left = dataLabel.getX();
        int top = dataLabel.getY();
        int right = dataLabel.getX() + dataLabel.getWidth();
        int bottom = dataLabel.getY() + dataLabel.getHeight();
        for (int size = this.labels.size(), i = 1; i < size; ++i) {
            final DataLabel dataLabel2 = (DataLabel)this.labels.get(i);
            left = ((left < dataLabel2.getX()) ? left : dataLabel2.getX());
            top = ((top < dataLabel2.getY()) ? top : dataLabel2.getY());
            right = ((right > dataLabel2.getX() + dataLabel2.getWidth()) ? right : (dataLabel2.getX() + dataLabel2.getWidth()));
            bottom = ((bottom > dataLabel2.getY() + dataLabel2.getHeight()) ? bottom : (dataLabel2.getY() + dataLabel2.getHeight()));
        }
        bounds.setBounds(left, top, right, bottom);
        return bounds;
    }
    
    /**
     * Fixed-range axes get one joined label per column, single-line axes go to buildTextRows, and
     * only the multi-line case builds rows here. The fixed-range and multi-line paths both reset
     * layoutPass and stepSize to 1.
     */
    private void buildLines(final String[][] fallback, final String[][] primary) {
        final FontDescriptor font = ChartDrawing.getFont(this.getDigits(true), this.chart.document);
        final int innerWidth = this.chart.getInnerWidth();
        final int innerHeight = this.chart.getInnerHeight();
        if (this.isFixedRange()) {
            this.layoutPass = 1;
            this.stepSize = 1;
            this.buildColumnLines(fallback, primary);
            return;
        }
        if (!this.isMultiLine()) {
            this.buildTextRows(fallback, primary);
            return;
        }
        this.layoutPass = 1;
        this.stepSize = 1;
        final int length = primary.length;
        final int length2 = primary[0].length;
        // There is one column per whole category up to maxValue, so maxValue 4.0 gives 5 columns.
        // Cells past a row's own length get no label.
        final int columns = (int)this.maxValue + 1;
        final int[][] spans = new int[length][columns];
        this.cellFlags = new byte[length][columns];
        this.byteBuffer = new byte[length];
        DataLabel label = null;
        // Rows run from last to first because a row's spans are capped by the row after it, which
        // must already be finished.
        for (int i = length - 1; i >= 0; --i) {
            if (primary[i] != null) {
                boolean rowHidden = false;
                // This is the depth down to the end of row i. With font height 12, padding 8 and
                // labelOffset 2, row 2 needs 2*(12+4+2)+12 = 48. A row that does not fit is marked
                // 1 in byteBuffer and gets no labels.
                final int rowExtent = i * (font.getHeight() + this.padding / 2 + this.labelOffset) + font.getHeight();
                // Placements 1 and 3 are checked against the inner height; all others are checked
                // against the inner width.
                switch (this.placement) {
                    case 1:
                    case 3: {
                        if (rowExtent > innerHeight) {
                            rowHidden = true;
                            this.byteBuffer[i] = 1;
                            break;
                        }
                        break;
                    }
                    default: {
                        if (rowExtent > innerWidth) {
                            rowHidden = true;
                            this.byteBuffer[i] = 1;
                            break;
                        }
                        break;
                    }
                }
                final int rowLength = primary[i].length;
                for (int j = 0; j < columns; ++j) {
                    if (j < rowLength) {
                        String s = primary[i][j];
                        if (s == null) {
                            s = fallback[i][j];
                        }
                        if (i > 0) {
                            // a header cell spans the empty cells to its right, limited by the span of the row below
                            int span = 1;
                            // Only the last row spans freely. An upper row spans only where the
                            // row below spans more than one column. Example: a cell at column 2
                            // followed by two empty cells spans 3, but if the row below spans 2
                            // there, it is capped at 2.
                            if ((i < length - 1 && spans[i + 1][j] > 1) || i == length - 1) {
                                for (int k = j + 1; k < columns && k < rowLength; ++k) {
                                    String next = primary[i][k];
                                    if (next == null) {
                                        next = fallback[i][k];
                                    }
                                    if (next != null && next.length() != 0) {
                                        // Setting k to columns ends the scan at the first
                                        // non-empty cell.
                                        k = columns;
                                    }
                                    else {
                                        ++span;
                                    }
                                }
                                if (i < length - 1) {
                                    span = ((span > spans[i + 1][j]) ? spans[i + 1][j] : span);
                                }
                            }
                            spans[i][j] = span;
                            if (!rowHidden) {
                                label = new DataLabel();
                                if (span == 1) {
                                    label.setPosition(j);
                                }
                                else {
                                    // A spanning label is centred over its columns: j 2 with span
                                    // 3 sits at 2 + 1.5 - 0.5 = 3.0.
                                    label.setPosition(j + span / 2.0 - 0.5);
                                }
                            }
                            // Empty cells after the first column are flagged so paintDividers can
                            // shorten the divider through them.
                            if ((s == null || s.length() == 0) && j > 0) {
                                this.cellFlags[i][j] = 1;
                            }
                        }
                        else if (!rowHidden) {
                            label = new DataLabel();
                            label.setPosition(j);
                        }
                        // While a row is hidden, label still holds the previous object, so it is
                        // the rowHidden test, not the null test, that stops it being added again.
                        if (!rowHidden && label != null) {
                            // Every text is made to end in a line break unless it already ends in
                            // CR or LF. A null text stays null.
                            if (s != null && !s.endsWith("\r") && !s.endsWith("\n")) {
                                s += "\n";
                            }
                            label.setText(s);
                            label.setOwner(this);
                            this.labels.addElement(label);
                        }
                    }
                }
            }
        }
    }
    
    private void buildColumnLines(final String[][] fallback, final String[][] primary) {
        final int length = primary.length;
        final int length2 = primary[0].length;
        // lastColumn is the smaller of the row length and (int)maxValue + 1, less one. For
        // example, 6 cells with maxValue 3.0 give 3, and 3 cells with maxValue 5.0 give 2.
        final int lastColumn = ((length2 - 1 > (int)this.maxValue) ? ((int)this.maxValue + 1) : length2) - 1;
        final int[][] sources = new int[length][lastColumn + 1];
        for (int i = length - 1; i >= 0; --i) {
            if (primary[i] != null) {
                int source = 0;
                for (int j = 0; j <= lastColumn; ++j) {
                    String s = primary[i][j];
                    if (s == null) {
                        s = fallback[i][j];
                    }
                    // In rows after the first, an empty cell borrows the nearest non-empty column
                    // to its left, or column 0 if there is none. Row 0 always uses its own column.
                    if (i > 0) {
                        if (s == null || s.length() == 0) {
                            sources[i][j] = source;
                        }
                        else {
                            source = j;
                            sources[i][j] = source;
                        }
                    }
                    else {
                        sources[i][j] = j;
                    }
                }
            }
        }
        // ChartDrawing.textBuffer is shared and is cleared for each column.
        final StringBuffer buffer = ChartDrawing.textBuffer;
        for (int k = 0; k <= lastColumn; ++k) {
            buffer.setLength(0);
            // Texts are joined from the last row to the first, with a space after each row except
            // row 0. Only primary is read here, so fallback only decides which cells count as
            // non-empty.
            for (int l = length - 1; l >= 0; --l) {
                final int source = sources[l][k];
                if (primary[l][source] != null && primary[l][source].length() > 0) {
                    buffer.append(primary[l][source]);
                    if (l > 0) {
                        buffer.append(' ');
                    }
                }
            }
            final DataLabel dataLabel = new DataLabel();
            String s2 = buffer.toString();
            if (s2 != null && !s2.endsWith("\r") && !s2.endsWith("\n")) {
                s2 += "\n";
            }
            dataLabel.setText(s2);
            dataLabel.setOwner(this);
            this.labels.addElement(dataLabel);
        }
    }
    
    /**
     * Clears the multi-line state. dirty2 is set again only when both text arrays exist, the axis
     * type is not 1, and there is more than one label row.
     */
    protected int prepareText() {
        this.dirty2 = false;
        this.cellFlags = null;
        this.byteBuffer = null;
        final String[][] texts = this.chart.getCategoryTexts();
        final String[][] labelTexts = this.chart.getCategoryLabels();
        if (texts != null && labelTexts != null && this.getAxisType() != 1) {
            if (labelTexts.length > 1) {
                this.dirty2 = true;
            }
            return 0;
        }
        return 0;
    }
    
    /**
     * Returns 1 when no multi-line layout was built; otherwise counts the rows not marked hidden,
     * so 3 rows with one hidden give 2.
     */
    protected int countVisibleRows() {
        if (this.byteBuffer == null) {
            return 1;
        }
        final int length = this.byteBuffer.length;
        int length2 = length;
        for (int i = 0; i < length; ++i) {
            if (this.byteBuffer[i] == 1) {
                --length2;
            }
        }
        return length2;
    }
    
    public boolean isMultiLine() {
        return this.dirty2;
    }
    
    /**
     * Draws the separators between multi-line category labels. This needs cellFlags from the
     * multi-line pass of buildLines, and an axis.
     */
    protected void paintDividers(final Graphics graphics, final boolean forPrint, final int drawMode, final float scaleX, final float scaleY) {
        final Graphics2D graphics2D = (Graphics2D)graphics;
        final Stroke stroke = graphics2D.getStroke();
        float ratio = 1.0f;
        boolean scaled = false;
        // When printing outside osType 1, coordinates are converted to points: at 96 dpi the ratio
        // is 0.75.
        if (forPrint && ThemeManager.osType != 1) {
            ratio = 72.0f / AppLookup.dpi[0];
            scaled = true;
        }
        final int style = CellAttributeUtil.getLineStyle(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 70);
        final boolean rescale = ChartDrawing.needsScaling(this.chart.document, style, scaled);
        float drawScaleX = scaleX;
        float drawScaleY = scaleY;
        // Scaling the graphics by 1/ratio while multiplying the draw scales by ratio keeps the net
        // size unchanged. The scale is undone at the end and the stroke restored.
        if (rescale) {
            graphics2D.scale(1.0f / ratio, 1.0f / ratio);
            drawScaleX = scaleX * ratio;
            drawScaleY = scaleY * ratio;
        }
        final int minX = 0;
        final int minY = 0;
        final int maxX = this.chart.getX() + this.chart.getInnerWidth();
        final int maxY = this.chart.getY() + this.chart.getInnerHeight();
        final int offsetX = this.chart.getPlot().getOffsetX();
        final int offsetY = this.chart.getPlot().getOffsetY();
        final int side = this.getLabelSide();
        double value = this.minValue;
        int base;
        // Side 1 starts the dividers at the axis maximum, side 2 at its minimum, and other sides
        // at getBasePosition.
        if (side == 1) {
            base = this.axis.toPixel(this.axis.getMax());
        }
        else if (side == 2) {
            base = this.axis.toPixel(this.axis.getMin());
        }
        else {
            base = this.getBasePosition();
        }
        final int lineStyle = CellAttributeUtil.getLineStyle(this.chart.document, this.chart.sheetId, 131072, this.displayMode, 70);
        final int lineColor = CellAttributeUtil.getLineColor(this.chart.document, this.chart.sheetId);
        final FontDescriptor font = ChartDrawing.getFont(this.getDigits(true), this.chart.document);
        final int length = this.cellFlags.length;
        final int columns = this.cellFlags[0].length;
        for (int i = 0; i < columns; ++i) {
            // the divider reaches down to the lowest row that has text in this column
            int row = length - 1;
            // Setting k to 0 stops the count at the first non-empty cell from the bottom. With 3
            // rows, an empty cell in row 2 and text in row 1 give row 1.
            for (int k = length - 1; k >= 1; --k) {
                if (this.cellFlags[k][i] == 1) {
                    --row;
                }
                else {
                    k = 0;
                }
            }
            final double current = value;
            // Dividers sit at whole category values from minValue upward, one before each column.
            value = current + 1.0;
            final int pixel = this.toPixel(current);
            // Uses the same row spacing as the row extent in buildLines, plus baseOffset.
            // Placements 1 and 4 extend in the positive direction, all others in the negative.
            final int extent = (font.getHeight() + this.padding / 2 + this.labelOffset) * row + this.baseOffset;
            int end;
            switch (this.placement) {
                case 1:
                case 4: {
                    end = base + extent;
                    break;
                }
                default: {
                    end = base - extent;
                    break;
                }
            }
            if (this.isVertical()) {
                // The end is pulled 3 px inside the chart edge, offsets included.
                if (end + offsetX < minX) {
                    end = minX + 3;
                }
                else if (end + offsetX > maxX) {
                    end = maxX - 3 - offsetX;
                }
                if (lineStyle == -1) {
                    ChartDrawing.drawLine(graphics, base, pixel, end, pixel, drawScaleX, drawScaleY, drawMode, lineColor);
                }
                else {
                    ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, base, pixel, end, pixel, forPrint, drawMode, drawScaleX, drawScaleY);
                }
            }
            else {
                if (end + offsetY < minY) {
                    end = minY + 3;
                }
                else if (end + offsetY > maxY) {
                    end = maxY - 3 - offsetY;
                }
                if (lineStyle == -1) {
                    ChartDrawing.drawLine(graphics, pixel, base, pixel, end, drawScaleX, drawScaleY, drawMode, lineColor);
                }
                else {
                    ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, pixel, base, pixel, end, forPrint, drawMode, drawScaleX, drawScaleY);
                }
            }
        }
        // A closing divider after the last column always runs the full depth of all rows.
        final int lastPixel = this.toPixel(value);
        final int lastExtent = (font.getHeight() + this.padding / 2 + this.labelOffset) * (length - 1) + this.baseOffset;
        int lastEnd;
        switch (this.placement) {
            case 1:
            case 4: {
                lastEnd = base + lastExtent;
                break;
            }
            default: {
                lastEnd = base - lastExtent;
                break;
            }
        }
        if (this.isVertical()) {
            if (lastEnd + offsetX < minX) {
                lastEnd = minX + 3;
            }
            else if (lastEnd + offsetX > maxX) {
                lastEnd = maxX - 3 - offsetX;
            }
            if (lineStyle == -1) {
                ChartDrawing.drawLine(graphics, base, lastPixel, lastEnd, lastPixel, drawScaleX, drawScaleY, drawMode, lineColor);
            }
            else {
                ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, base, lastPixel, lastEnd, lastPixel, forPrint, drawMode, drawScaleX, drawScaleY);
            }
        }
        else {
            if (lastEnd + offsetY < minY) {
                lastEnd = minY + 3;
            }
            else if (lastEnd + offsetY > maxY) {
                lastEnd = maxY - 3 - offsetY;
            }
            if (lineStyle == -1) {
                ChartDrawing.drawLine(graphics, lastPixel, base, lastPixel, lastEnd, drawScaleX, drawScaleY, drawMode, lineColor);
            }
            else {
                ChartDrawing.drawStyledLine(this.chart.document, lineStyle, graphics, lastPixel, base, lastPixel, lastEnd, forPrint, drawMode, drawScaleX, drawScaleY);
            }
        }
        if (rescale) {
            graphics2D.scale(ratio, ratio);
        }
        graphics2D.setStroke(stroke);
    }
}
