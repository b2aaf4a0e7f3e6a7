package emo.chart.control;

import app.chart.draw.ChartDrawing;
import app.chart.draw.DataLabel;
import app.chart.geom.ProjectionUtil;
import app.core.model.text.CalcContext;
import app.core.model.text.FormulaDescriptor;
import app.graphic.style.BorderStyle;
import app.sheet.util.CellAttributeUtil;
import app.doors.shape.FormatState;
import emo.doors.settings.DocumentSettings;
import app.text.style.StyleHelper;
import app.actions.StyleSet;
import app.viewer.DocumentView2;
import app.view.chart.ChartElement;
import app.view.chart.ChartPainter;
import emo.commonkit.font.EmoFont;
import emo.commonkit.font.EmoFontMetrics;
import emo.commonkit.font.FontGraphics;
import emo.doors.AttrStore;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Axis of a chart: holds the axis labels, maps screen positions back to values, works out how many
 * labels to skip so that drawn labels do not overlap, and paints labels and handles.
 */
public class AxisGrid implements ChartElement, ChartPainter 
{
    private int areaX;

    private int areaY;

    private int areaWidth;

    private int areaHeight;

    public int displayMode;

    public int labelOffset;

    private boolean updateEnabled = true;

    private boolean enabled = true;

    private double stepSize;

    private boolean autoRange = true;

    private boolean autoScale = true;

    private boolean autoBase = true;

    private int placement = 3;

    public int gap;

    /**
     * Half of this separates a label from its anchor, so the default 8 leaves a 4-pixel gap.
     */
    public int padding = 8;

    private double maxValue;

    private double minValue;

    private double scale = 1;

    private double baseValue;

    public double offsetValue;

    private double unitValue;

    public AxisGrid parentAxis;

    private int labelAngle;

    public Vector labels = new Vector();

    public ChartControl chart;

    /////////////// The following fields are for updating the labels ///////////////////

    private int layoutPass = 1;

    private int currentOffset;

    private int minOffset;

    private int maxExtent;

    /**
     * Moves one label beside position p along the cross axis. Row 3 anchors to the axis area's
     * edge instead of p. On a vertical axis only placements 4 and 5 move the label.
     */
    private void positionLabel(DataLabel label, int fixedPos, int p, int row, int actualStepSize) {
       if (isVertical()) {
            switch  (placement) {
            // Label ends left of p. With padding 8, labelOffset 0 and step 0, a 30-wide label at
            // p=100 lands at x=66.
            case 5:
                if (row != 3) {
                        label.setLocation(p - label.getWidth() - padding / 2 - labelOffset - actualStepSize, fixedPos);
                    }
                    else {
                        label.setLocation(getX() + getWidth() - label.getWidth() - padding / 2 - labelOffset - actualStepSize, fixedPos);
                    }
                    break;
            case 4:
                if (row != 3) {
                        label.setLocation(p + padding / 2 + labelOffset + actualStepSize, fixedPos);
                    }
                    else {
                        label.setLocation(getX() + padding / 2 + labelOffset + actualStepSize, fixedPos);
                    }
                    break;
            }
        }
        else {
            switch (placement) {
            // Label sits above p. Every other horizontal placement puts it below.
            case 3:
                if (row != 3) {
                    label.setLocation(fixedPos, p - label.getHeight() - padding / 2 - labelOffset - actualStepSize);
                }
                else {
                    label.setLocation(fixedPos, getY() + getHeight2() - label.getHeight() - padding / 2 - labelOffset - actualStepSize);
                }
                break;

            default:
                if (row != 3) {
                    label.setLocation(fixedPos, p + padding / 2 + labelOffset + actualStepSize);
                }
                else {
                    label.setLocation(fixedPos, getY() + padding / 2 + labelOffset + actualStepSize);
                }
                break;
            }
        }
    }

    /**
     * Recomputes the label stride. It is skipped when updates are off, labels are inside or
     * trimmed, the list is empty, the axis type is 1, or labels are multi-line.
     */
    public void updateLabels() {
        if (!updateEnabled) return;
        if (labels == null || isLabelInside() || isTrimmed()) return;
        if (labels.size() < 1) return;
        if (getAxisType() == 1 || isMultiLine()) {
            return;
        }
        layoutLabels2();
    }

    private void layoutLabels2() {
        if (labels == null || labels.size() < 1) {
            return;
        }
        int axisType = getAxisType();
        int exflag = CellAttributeUtil.getAttribute(chart.document,
                chart.chartId, 131072, displayMode, 29, -140);
        // axis types 0 and 3 need bit 5 of the flags, type 2 needs bit 13
        if (!((axisType != 0 && axisType != 3 ||
                ((exflag >> 5) & 1) != 0) &&
                (axisType != 2 ||
                ((exflag >> 13) & 1) != 0))) {
            return;
        }
        // In overlay mode with rotated text, the projection's second rotation component replaces
        // the configured angle.
        int labelAngle = getLabelAngle();
        boolean rotateText = CellAttributeUtil.getAttribute(chart.document,
                chart.chartId, 131072, displayMode, 26, -149) == 1;
        if (isOverlayMode() && rotateText) {
            labelAngle = ProjectionUtil.getRotation(chart, displayMode)[1];
        }

        // The run counters only ever raise layoutPass, so it must start at 1.
        layoutPass = 1;
        int i = 0;
        int labelCount = labels.size();
        Rectangle r = null;

        // first label within the range that has a size
        for ( ; i < labelCount; ++i) {
            DataLabel l = (DataLabel) labels.elementAt(i);
            if (!(l.value < minValue) &&
                    l.getWidth() != 0 && l.getHeight() != 0) {
                break;
            }
        }

        if (i < labelCount) {
            r = new Rectangle(((DataLabel) labels.elementAt(i)).getX(),
                    ((DataLabel) labels.elementAt(i)).getY(),
                    ((DataLabel) labels.elementAt(i)).getWidth(),
                    ((DataLabel) labels.elementAt(i)).getHeight());
        }
        else {
            return;
        }

        int p;
        // Angles strictly between -90 and 90, other than 0, need the rotated-baseline test. 0, ±90
        // and wider angles use plain rectangle overlap.
        if ((labelAngle > 0 && labelAngle < 90) ||
                (labelAngle < 0 && labelAngle > -90)) {
            EmoFontMetrics font = ChartDrawing.getFontMetrics(getDigits(true), chart.document);
            int fontHeight = font.getHeight();
            boolean reverse = labelAngle < 0 && labelAngle > -90;
            // Negative angles measure from the bottom edge on a vertical axis, or the left edge on
            // a horizontal one. Positive angles use the top or right edge.
            if (reverse) {
                p = isVertical() ? r.y + r.height : r.x;
                countAngledRuns(p, i, labelAngle, fontHeight, reverse, r);
            }
            else {
                p = isVertical() ? r.y : r.x + r.width;
                countAngledRuns(p, i, labelAngle, fontHeight, reverse, r);
            }
        }
        else {
            countHorizontalRuns(r, i);
        }

        // Here the stride turns into a value step. With stepSize 10 and a run of 3, adjustStep
        // receives 30. If the offset or the step changes, the labels are rebuilt at the new
        // spacing and the stride resets to 1.
        if (axisType != 0 && axisType != 3) {
            int p2 = currentOffset;
            int p1 = (int) stepSize;
            layoutPass = adjustStep((int) (layoutPass * stepSize));
            if (p2 != currentOffset) {
                stepSize = layoutPass;
                // The step is held to at least maxExtent, and the offset to at least minOffset.
                if (currentOffset < minOffset ||
                    (currentOffset == minOffset && maxExtent > stepSize)) {
                    if (currentOffset < minOffset) {
                        currentOffset = minOffset;
                    }
                    stepSize = maxExtent;
                    layoutPass = 1;
                }

                // Build first, then the two layout passes. Both layouts work on the rebuilt label
                // list.
                buildLabels(true);
                layoutLabels(true);
                layoutLabels();
            }
            else if (p1 != layoutPass) {
                stepSize = layoutPass;
                if (currentOffset < minOffset ||
                        (currentOffset == minOffset && maxExtent > stepSize)) {
                    if (currentOffset < minOffset) {
                        currentOffset = minOffset;
                    }
                    stepSize = maxExtent;
                    layoutPass = 1;
                }

                buildLabels(true);
                layoutLabels(true);
                layoutLabels();
            }
            else {
                // The adjusted step equals the current one, so the labels are already spaced and
                // all are drawn.
                layoutPass = 1;
            }
        }
        else {
            // For axis types 0 and 3 the stride stays. stepSize becomes the category value of the
            // label at the stride, e.g. 3 for stride 3 over categories 0,1,2,3. A stride past the
            // end uses the last category plus 1.
            stepSize = (layoutPass < labelCount) ? (int) ((DataLabel) labels.get(layoutPass)).getCategoryValue() :
                    (int) ((DataLabel) labels.get(labelCount - 1)).getCategoryValue() + 1;
        }
    }

    /**
     * Counts the longest run of labels that overlap the last kept label, starting after index i. r
     * is overwritten with each new kept label. Labels above maxValue are ignored.
     */
    private void countHorizontalRuns(Rectangle r, int i) {
        int p2;
        int currentRun = 1;
        // tempRect is a shared scratch rectangle. Its contents do not survive other ChartDrawing
        // or hit-test calls.
        Rectangle rect = ChartDrawing.tempRect;
        int labelCount = labels.size();
        for (int j = i + 1; j < labelCount; ++j) {
            DataLabel l = (DataLabel) labels.elementAt(j);
            if (!(l.value > maxValue)) {
                rect.setBounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
                if (!rect.intersects(r)) {
                    p2 = layoutPass;
                    layoutPass = p2 > currentRun ?  p2 : currentRun;
                    r.setBounds(l.getX(), l.getY(),
                            l.getWidth(), l.getHeight());
                    currentRun = 1;
                }
                else {
                    ++currentRun;
                }
            }
        }
        // The last run ends without a non-overlapping label, so it is folded in here.
        p2 = layoutPass;
        layoutPass = p2 > currentRun ? p2 : currentRun;
    }

    /**
     * Like countHorizontalRuns, but for rotated text. p is the anchor edge of the last kept label.
     * Two labels overlap only if their boxes intersect and their parallel baselines are no farther
     * apart than one font height.
     */
    private void countAngledRuns(int p, int i, int labelAngle, int fontHeight,
                                 boolean reverse, Rectangle r) {
        Rectangle rect;
        int currentRun = 1, p2;
        double distance;
        double angle = Math.toRadians(labelAngle);
        rect = ChartDrawing.tempRect;
        int labelCount = labels.size();
        boolean rotated = isVertical();
        for (int j = i + 1; j < labelCount; ++j) {
            DataLabel l = (DataLabel) labels.elementAt(j);
            if (l.value > maxValue) {
                continue;
            }

            if (rotated) {
                p2 = Math.abs(-p +
                        (reverse ? l.getY() + l.getHeight() : l.getY()));
                distance = Math.abs(Math.cos(angle)) * p2;
                rect.setBounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
                if (!(distance <= fontHeight && r.intersects(rect))) {
                    p = reverse ? l.getY() + l.getHeight() : l.getY();
                    r.setBounds(l.getX(), l.getY(),
                            l.getWidth(), l.getHeight());
                    p2 = layoutPass;
                    layoutPass = p2 > currentRun ?  p2 : currentRun;
                    currentRun = 1;
                }
                else {
                    ++currentRun;
                }
            }
            else {
                p2 = Math.abs(-p +
                        (reverse ? l.getX() : l.getX() + l.getWidth()));
                // Baseline separation is the edge gap times |sin|. At 45° a 20-pixel gap gives
                // about 14 pixels, which counts as overlap when the font is 14 or taller.
                distance = Math.abs(Math.sin(angle)) * p2;
                rect.setBounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
                if (!(distance <= fontHeight && r.intersects(rect))) {
                    p = reverse ? l.getX() : l.getX() + l.getWidth();
                    r.setBounds(l.getX(), l.getY(),
                            l.getWidth(), l.getHeight());
                    p2 = layoutPass;
                    layoutPass = p2 > currentRun ?  p2 : currentRun;
                    currentRun = 1;
                }
                else {
                    ++currentRun;
                }
            }
        }

        p2 = layoutPass;
        layoutPass = p2 > currentRun ? p2 : currentRun;
    }

    /**
     * Inverse of the value-to-screen mapping. A vertical axis is flipped because screen y grows
     * downward. Height 200, base 20, scale 2 and p 100 give (200-100-20)/2 = 40.
     */
    public double screenToValue(int p) {
        if (isVertical()) {
            return (getHeight2() - p - baseValue) / scale;
        }
        else {
            return (p - baseValue) / scale;
        }
    }

    private void drawLabels(Graphics g, int type,int angle,
                            boolean active, int sheetID,
                            float zoomFactor, float yZoomFactor) {
        // With no selected label, lastSelectedIndex gives -1 and nothing is drawn.
        int first = firstSelectedIndex();
        int last = lastSelectedIndex();
        if (first < 0 || first > labels.size() ||
                last < 0 || last > labels.size()) {
            return;
        }

        int labelCount = labels.size();
        // For axis type 1 with more than one label, one fewer slot divides the plot size. For
        // example, 5 labels across 400 pixels give 100 each.
        if (labelCount > 1) {
            labelCount = getAxisType() == 1 ?
                    labelCount - 1 : labelCount;
        }

        int startIndex = 0;
        int endIndex = labels.size() - 1;
        boolean multiLine = isMultiLine() && !isFixedRange();
        // Only the last labelCount labels are drawn in the main pass. With 12 labels, a series of
        // length 5 and maxValue 10, that is indices 7 to 11. Earlier labels are drawn by the
        // backward walk below.
        if (multiLine)
        {
            labelCount = chart.getSeriesData()[0].length;
            labelCount = labelCount - 1 > (int) maxValue ?
                    (int) maxValue + 1 : labelCount;

            startIndex = labels.size() - labelCount;
            endIndex = labels.size() - 1;
        }
        boolean vertical = isVertical();

        int w, h;
        if (isLabelInside()) {
            w = chart.getContentWidth() / 3;
            h = chart.getContentHeight() / 3;
        }
        else if (vertical) {
            int x;
            if (isOverlayMode()) {
                Rectangle r = chart.getPlot().getBounds();
                x = isLeading() ? getSeriesIndex() : r.width - getSeriesIndex();
            }
            else {
                x = isLeading() ? (int) (areaX * zoomFactor + areaWidth * zoomFactor) :
                        (int) (chart.getPlot().getScaledWidth(zoomFactor) - areaX * zoomFactor);
            }

            w = x;
            if (getAxisType() == 1) {
                    h = (int) (chart.getPlot().getPlotArea()
                            .height * yZoomFactor / labelCount);
            }
            else {
                h = (int) (chart.getPlot().getPlotArea().height * yZoomFactor);
            }
        }
        else {
            h = (int) (chart.getPlot().getAxisArea().height * yZoomFactor / 2f);
            int type2 = getAxisType();
            if (angle == 0 && type2 != 2) {
                w = (int) (chart.getPlot().getPlotArea().width * zoomFactor / labelCount);
            }
            else if (type2 == 1) {
                w = (int) (chart.getPlot().getPlotArea().width * zoomFactor / labelCount);
            }
            else {
                w = (int) (chart.getPlot().getPlotArea().width * zoomFactor);
            }
        }

        // Unrotated labels of type 0 are painted directly with font graphics. All others go
        // through the text controller, whose alignment is saved here and restored at the end.
        boolean normalLabel =
                (angle == 0 && type == 0);

        // alignment settings saved before drawing and restored at the end
        DocumentSettings saveature = null, saveature2 = null;
        if (!normalLabel) {
            DocumentView2 dc = chart.getTextController().getDocumentView();
            CalcContext pi = dc.getContext();
            long set = chart.getTextController().getModel().getParagraphKey(pi);

            FormulaDescriptor lf = chart.getTextController().getParagraphAttributes(set);
            saveature = new DocumentSettings(lf, pi);
            int align = pi.getStyleSet().getHorizontalAlign(saveature);
            pi.getStyleSet().setHorizontalAlign(saveature, align);

            lf = chart.getTextController().getCellAttributes();
            saveature2 = new DocumentSettings(lf, pi);
            align = pi.getStyleSet().getVerticalAlign(saveature2);
            pi.getStyleSet().setVerticalAlign(saveature2, align);
            chart.getTextController().setVerticalAlignment(createRightAnchor(dc, type == 1));
            chart.getTextController().setHorizontalAlignment(createLeftAnchor(dc, type == 1));
            if (type == 1) {
                chart.getTextController().setTextRotation(5);
            }
            else {
                chart.getTextController().setTextRotation(0);
            }
        }
        AttrStore format = chart.document.getSheetModel().getAttrStore();
        double labelAngle = Math.toRadians(angle);
        int digit = computeDigits(false, zoomFactor);
        chart.getFormatTarget().setAttributes(digit, chart.document);

        // load and initialize the frequently used graphics
        EmoFontMetrics font = null;
        FontGraphics fg = null;
        EmoFont pf = null;
        FormatState style = null;
        Color textColor = null;
        int hasHighlight = 0;
        int highlightAtt = 0;
        int normalAtt = 0;

        if (!normalLabel) {
            // Uses the same stride as the drawing loop, so only labels that will be drawn can turn
            // on the highlight attribute.
            for (int k = startIndex; k <= endIndex; k += layoutPass) {
                if (((DataLabel) labels.elementAt(k)).isHighlighted()) {
                hasHighlight = 1;
                break;
            }
        }
        normalAtt = format.updateAttribute(
            268435470,
            -1, -1,
            268435470,
            digit, -1);
            if (hasHighlight == 1) {
              highlightAtt = CellAttributeUtil.putColorAttribute(chart.document,
                    268435470, digit, -303, Color.RED.getRGB());
        }
        }
        else {
            font = ChartDrawing.getFontMetrics(digit, chart.document);
            fg = FontGraphics.create((Graphics2D)g);
            BorderStyle border = StyleHelper.getTextStyle(digit, chart.document.getSheetModel().getAttrStore(), ChartSupport.TEXT_STYLE);
            style = ChartDrawing.toFormatState(border);
            pf = (EmoFont) font.getFont();
            fg.setFont(pf, style);
            textColor = (border != null && border.getColor() != null) ? border.getColor() : Color.black;
        }

        boolean isMirrored = false;
        byte autoRotation = 0;
        // The attribute for each label is set just before its paint, because highlighted and
        // normal labels alternate.
        for (int k = startIndex; k <= endIndex; k += layoutPass) {
            DataLabel l = (DataLabel) labels.elementAt(k);
            if (l.isHighlighted()) {
                chart.getFormatTarget().setAttributes(highlightAtt, chart.document);
            }
            else {
                chart.getFormatTarget().setAttributes(normalAtt, chart.document);
            }
        l.paint(g, labelAngle, w, h,
            vertical, type, angle,
            normalLabel, font, fg,
            textColor, pf, style,
            isMirrored, autoRotation,
            active, sheetID, zoomFactor, yZoomFactor);
        }

        if (hasHighlight == 1) {
            format.updateAttribute(
                268435470,
                highlightAtt, -1, -1, -1, -1);
    }
        if (!normalLabel) {
            format.updateAttribute(
                268435470,
                normalAtt, -1, -1, -1, -1);
        }

        // fg belongs to this call and is disposed before the multi-line pass creates its own.
        if (fg != null) {
            fg.dispose();
            fg = null;
        }

        // labels before the first drawn one, walked backwards while they stay on the chart
        if (multiLine) {
        int minX = 0;
        int minY = 0;
            int maxX = chart.getX() + chart.getContentWidth();
            int maxY = chart.getY() + chart.getContentHeight();

            int endPos = startIndex - 1;
            int startPos = 0;
            // No size limit for these labels.
            int iw = Integer.MAX_VALUE;
            int ih = Integer.MAX_VALUE;
            int rowType = 0;
            int rowAngle;
            double rowRadians;
            EmoFontMetrics rowFont = null;

            // On a vertical axis these labels are drawn rotated 90° through the text controller.
            // saveature and saveature2 are overwritten here, so the final restore uses these
            // copies.
            if (vertical) {
                rowAngle = 90;
                rowRadians = Math.toRadians(90.0);
                normalLabel = false;
                DocumentView2 dc = chart.getTextController().getDocumentView();
                CalcContext pi = dc.getContext();
                long set = chart.getTextController().getModel().getParagraphKey(pi);
                FormulaDescriptor dd = chart.getTextController().getParagraphAttributes(set);
                saveature = new DocumentSettings(dd, pi);
                StyleSet astyle = pi.getStyleSet();
                int alignment = astyle.getHorizontalAlign(saveature);
                astyle.setHorizontalAlign(saveature, alignment);
                dd = chart.getTextController().getCellAttributes();
                saveature2 = new DocumentSettings(dd, pi);
                alignment = astyle.getVerticalAlign(saveature2);
                astyle.setVerticalAlign(saveature2, alignment);
                chart.getTextController().setVerticalAlignment(createRightAnchor(dc, rowType == 1));
                chart.getTextController().setHorizontalAlignment(createLeftAnchor(dc, rowType == 1));
                if (rowType == 1) {
                  chart.getTextController().setTextRotation(5);
                }
                else {
                  chart.getTextController().setTextRotation(0);
                }

                for (int i = endPos; i >= startPos; --i) {
                    DataLabel l = (DataLabel) labels.elementAt(i);
                    if (l.getY() > maxY || l.getY() + l.getHeight() < minY ||
                            l.getX() > maxX || l.getX() + l.getWidth() < minX) {
                        break;
                    }

                    if (l.isHighlighted()) {
                        hasHighlight = 1;
                        break;
                    }
                }
                normalAtt = format.updateAttribute(
                        268435470,
                        -1, -1,
                        268435470,
                        digit, -1);
                if (hasHighlight == 1) {
                   highlightAtt = CellAttributeUtil.putColorAttribute(chart.document, 268435470, digit, -303, Color.RED.getRGB());
                }
            }
            else {
                rowAngle = 0;
                rowRadians = 0.0;
                rowFont = ChartDrawing.getFontMetrics(digit, chart.document);
                fg = FontGraphics.create((Graphics2D) g);
                BorderStyle border = StyleHelper.getTextStyle(digit, chart.document.getSheetModel().getAttrStore(), ChartSupport.TEXT_STYLE);
                style = ChartDrawing.toFormatState(border);
                pf = (EmoFont) rowFont.getFont();
                fg.setFont(pf, style);
                textColor = (border != null && border.getColor() != null) ? border.getColor() : Color.black;
                // normalLabel is reassigned in this block, so the restore after it follows this
                // branch.
                normalLabel = true;
            }

            for (int i = endPos; i >= startPos; --i) {
                DataLabel l = (DataLabel) labels.elementAt(i);
                if (l.getY() > maxY || l.getY() + l.getHeight() < minY ||
                        l.getX() > maxX || l.getX() + l.getWidth() < minX) {
                    break;
                }

                if (l.isHighlighted()) {
                    chart.getFormatTarget().setAttributes(highlightAtt, chart.document);
                }
                else {
                    chart.getFormatTarget().setAttributes(normalAtt, chart.document);
                }
        l.paint(g, rowRadians, iw, ih,
            vertical, rowType, rowAngle,
            normalLabel, rowFont, fg,
            textColor, pf, style,
            isMirrored, autoRotation,
            active, sheetID, zoomFactor, yZoomFactor);
            }

            if (hasHighlight == 1) {
                format.updateAttribute(
                        268435470,
                        highlightAtt, -1, -1, -1, -1);
            }

            if (!normalLabel) {
                format.updateAttribute(
                        268435470,
                        normalAtt, -1, -1, -1, -1);
            }

            if (fg != null) {
                fg.dispose();
                fg = null;
            }
        }

        // Puts back the alignment captured before the text controller was changed.
        if (!normalLabel) {
            chart.getTextController().setHorizontalAlignment(saveature);
            chart.getTextController().setVerticalAlignment(saveature2);
        }
    }

    /**
     * Returns labels.size() when no label is selected.
     */
    private int firstSelectedIndex() {
        int i = 0;
        for (int labelCount = labels.size(); i < labelCount; ++i) {
            DataLabel l = (DataLabel) labels.elementAt(i);
            if (l.selected) {
                break;
            }
        }

        return i;
    }

    /**
     * Returns -1 when no label is selected.
     */
    private int lastSelectedIndex() {
        int i = labels.size();
        for (--i; i >= 0; --i) {
            DataLabel l = (DataLabel) labels.elementAt(i);
            if (l.selected) {
                break;
            }
        }

        return i;
    }

    /**
     * Fixed-range axes in display mode 0 or 2 hit-test each label's zoomed bounds. Other
     * fixed-range axes test the area box and then each handle line. Other axes test the mark
     * bounds, the label bounds and, in overlay mode, the second mark bounds.
     */
    public boolean hitTest(int p, Point point, float zoomFactor,
                           float yZoomFactor) {
        if (isTrimmed()) return false;
        if (isFixedRange()) {
            if (displayMode == 0 || displayMode == 2) {
                 int labelCount = labels.size();
                 Rectangle r = ChartDrawing.tempRect;
                 for (int i = 0; i < labelCount; ++i) {
                     DataLabel l = (DataLabel) labels.elementAt(i);
                     r.setBounds((int) (l.getX() * zoomFactor),
                             (int) (l.getY() * yZoomFactor),
                             (int) (l.getWidth() * zoomFactor),
                             (int) (l.getHeight() * yZoomFactor));
                     if (r.contains(point)) {
                         return true;
                     }
                 }
                 return false;
             }
     else {
                Rectangle r = ChartDrawing.tempRect;
                r.setBounds((int) (areaX * zoomFactor),
                        (int) (areaY * yZoomFactor),
                        (int) (areaWidth * zoomFactor),
                        (int) (areaHeight * yZoomFactor));
                if (r.contains(point)) return true;
     int handleCount = chart.getHandleCount();
                int x1  = (int) ((areaX + areaWidth) * zoomFactor);
                int y1  = (int) ((areaY + areaHeight) * yZoomFactor);

                int x2, y2;
     // handles are spread evenly around the center
     for (int i = 0; i < handleCount; ++i) {
         // Handle i points at angle 2π·i/n from the corner, with radius areaHeight. Since cos(π−θ)
         // = −cos θ, handle 0 points straight up, and with 4 handles they point up, right, down
         // and left.
         x2 = x1 + (int) (Math.sin(2 * Math.PI / handleCount * i) *
                     (areaHeight * zoomFactor));
         y2 = y1 + (int) (Math.cos(Math.PI - 2 * Math.PI / handleCount * i) *
                     (areaHeight * yZoomFactor));
         if (ChartDrawing.getLineBounds(x1, y1, x2, y2).contains(point)) {
         // Only when p is 0 does a hit make that handle active.
         if (p == 0) {
                 chart.setActiveHandle(i);
         }
         return true;
         }
                }
                return false;
            }
        }
        else {
         Rectangle r = getMarkBounds(false, zoomFactor, yZoomFactor);
            if (r != null && r.contains(point)) {
                return true;
            }

          r = getLabelBounds();
            if (r != null && r.contains(point)) {
                return true;
            }

            if (isOverlayMode()) {
                r = getMarkBounds(true, zoomFactor, yZoomFactor);
                if (r != null && r.contains(point)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Handles are 6×6 squares centred on their point and drawn in XOR with white, so drawing them
     * twice erases them. Paint mode is restored at the end.
     */
    public void drawHandles(Graphics g) {
        // Each of the two handle methods hands off to the other only when the orientation differs,
        // so they cannot recurse.
        if (isVertical()) {
            drawRotatedHandles(g);
            return;
        }

        g.setXORMode(Color.white);
        float zoomFactor = chart.getZoomX();
        float yZoomFactor = chart.getZoomY();
        int w = (int) (getWidth() * zoomFactor);
        int x1 = (int) (getX() * zoomFactor);
        int y1 = (int) (getBasePosition() * yZoomFactor);
        int handleOffset = 3;
        int dim = 6;
        if (isFixedRange()) {

          // Fixed range puts one handle at the left and one at the right edge of each label, at
          // mid-height.
          int labelCount = labels.size();
           for (int i = 0; i < labelCount; ++i) {
               DataLabel l = (DataLabel) labels.elementAt(i);
               x1 = (int) (l.getX() * zoomFactor);
               y1 = (int) ((l.getY() + l.getHeight() / 2) *
                       yZoomFactor);
               ChartSupport.drawHandle(g, x1 - handleOffset,
                       y1 - handleOffset, dim, dim);
               x1 = (int) ((l.getX() + l.getWidth()) * zoomFactor);
               ChartSupport.drawHandle(g, x1 - handleOffset,
                       y1 - handleOffset, dim, dim);
           }
        }
        else {
            g.fillRect(x1 - handleOffset,
                       y1 + (- handleOffset),
                    dim, dim);
            g.fillRect(x1 + w - handleOffset,
                       y1 + (- handleOffset),
                    dim, dim);
        }

        g.setPaintMode();
    }

    public void drawRotatedHandles(Graphics g) {
        if (!isVertical()) {
            drawHandles(g);
            return;
        }

        g.setXORMode(Color.white);
        // Axes are swapped for a vertical axis: the scaled y extent is used as the rectangle's y,
        // and the base position as its x.
        int h = (int) (getHeight2() * chart.getZoomY());
        int x1 = (int) (getY() * chart.getZoomY());
        int y1 = (int) (getBasePosition() * chart.getZoomX());
        int x2, y2;
        int handleOffset = 3;
        int dim = 6;

        if (!isFixedRange()) {
            g.fillRect(y1 - handleOffset,
                       x1 - handleOffset,
                       dim, dim);
            g.fillRect(y1 - handleOffset,
                       x1 + h - handleOffset,
                       dim, dim);
        }
        else {
          // Only the centre and the active handle's tip are drawn, using the same angle rule as
          // hitTest.
          int i = chart.getHandleCount();
           int x = (int) ((areaX + areaWidth) * chart.getZoomX());
           int y = (int) ((areaY + areaHeight) * chart.getZoomY());
           x1 = (int) (Math.sin(2 * Math.PI / i * chart.getActiveHandle()) *
                    (areaHeight * chart.getZoomX()));
           y1 = (int) (Math.cos(Math.PI - 2 * Math.PI / i * chart.getActiveHandle()) *
                    (areaHeight * chart.getZoomY()));
           x2 = x + x1;
           y2 = y + y1;
           g.fillRect(x - handleOffset,
                      y - handleOffset,
                   dim, dim);
           g.fillRect(x2 - handleOffset,
                      y2 - handleOffset,
                   dim, dim);
        }

        g.setPaintMode();
    }

    /**
     * Returns 0 unless the attribute read first is 0. Orientation 1 uses the stored labelAngle,
     * and anything else uses the stored attribute angle.
     */
    public int getLabelAngle() {
        int angle = 0;
        if (CellAttributeUtil.getAttribute(chart.document, chart.chartId, 131072,
                displayMode, 26, -256) == 0) {

            int orientation = CellAttributeUtil.getAttribute(chart.document, chart.chartId,
                    131072, displayMode, 26, -149);
            if (orientation == 1) {
                angle = labelAngle;
            }
            else {
                angle = CellAttributeUtil.getAttribute(chart.document, chart.chartId, 131072,
                    displayMode, 26, -255);
            }
        }

        return angle;
    }

    public int getStartAlign() {
        return CellAttributeUtil.getAttribute(chart.document, chart.chartId,
                131072, displayMode, 26, -259);
    }

    public int getEndAlign() {
        return CellAttributeUtil.getAttribute(chart.document, chart.chartId,
                131072, displayMode, 26, -258);
    }

    /**
     * flag picks the end alignment over the start one. Values outside 0 to 4 leave the horizontal
     * alignment unset.
     */
    private DocumentSettings createLeftAnchor(DocumentView2 dc, boolean flag) {
        StyleSet astyle = dc.getContext().getStyleSet();
            DocumentSettings fa = new DocumentSettings();
        int align = flag ? getEndAlign() : getStartAlign();
        if (align == 0) 
        {
            astyle.setHorizontalAlign(fa, 0);
        }
        else if (align == 1)
        {
            astyle.setHorizontalAlign(fa, 1);
        }
        else if (align == 2)
        {
            astyle.setHorizontalAlign(fa, 2);
        }
        else if (align == 3) 
        {
            astyle.setHorizontalAlign(fa, 3);
        }
        else if (align == 4)
        {
            astyle.setHorizontalAlign(fa, 4);
        }

        return fa;
    }

    /**
     * col picks the start alignment, the reverse of createLeftAnchor. Value 4 maps to vertical
     * alignment 3, and values outside 0 to 4 leave it unset.
     */
    private DocumentSettings createRightAnchor(DocumentView2 dc, boolean col) {
        StyleSet astyle = dc.getContext().getStyleSet();
            DocumentSettings fa = new DocumentSettings();
        int align = col ? getStartAlign() : getEndAlign();
        if (align == 0) 
        {
            astyle.setVerticalAlign(fa, 0);
        }
        else if (align == 1)
        {
            astyle.setVerticalAlign(fa, 1);
        }
        else if (align == 2)
        {
            astyle.setVerticalAlign(fa, 2);
        }
        else if (align == 3) 
        {
            astyle.setVerticalAlign(fa, 3);
        }
        else if(align == 4)
        {
            astyle.setVerticalAlign(fa, 3);
        }

        return fa;
    }
}
