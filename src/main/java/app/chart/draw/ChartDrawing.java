package app.chart.draw;

import java.awt.Color;

/**
 * Drawing helpers shared by the chart views and dialogs.
 * Stand-in: the chart renderer is not in the tree; only the members its callers use are here.
 */
public final class ChartDrawing {

    /** A work buffer the number formatters reuse (not thread safe, as its callers expect). */
    public static final StringBuffer sharedBuffer = new StringBuffer();

    /** The default series colours, used in turn. */
    private static final Color[] SERIES_COLORS = {
        new Color(0x9999FF), new Color(0x993366), new Color(0xFFFFCC), new Color(0xCCFFFF),
        new Color(0x660066), new Color(0xFF8080), new Color(0x0066CC), new Color(0xCCCCFF),
        new Color(0x000080), new Color(0xFF00FF), new Color(0xFFFF00), new Color(0x00FFFF),
        new Color(0x800080), new Color(0x800000), new Color(0x008080), new Color(0x0000FF)
    };

    private ChartDrawing() {
    }

    /**
     * The colour of the series at index. Stand-in: the palette type, style and size are not
     * modelled; the default series colours are used in turn.
     */
    public static Color getSeriesColor(int index, int paletteType, int paletteStyle, int paletteSize) {
        int n = SERIES_COLORS.length;
        return SERIES_COLORS[((index % n) + n) % n];
    }

    // ---- drawing helpers of the chart format previews (app.chart.axis) and the 3-D parts (app.chart.curve) ----
    // A line "attr" is a line style entry of the document's style pool (table 268435487: -155 pattern,
    // -154 weight, -151 colour); -1 or an entry without colour draws black. Stand-in drawing: plain
    // Java2D lines, rectangles and shapes in the entry's colour.

    /** The palette as RGB triples (the default series colours in turn). */
    public static final int[][] palette = new int[56][];

    static {
        for (int i = 0; i < palette.length; i++) {
            Color c = SERIES_COLORS[i % SERIES_COLORS.length];
            palette[i] = new int[] {c.getRed(), c.getGreen(), c.getBlue()};
        }
    }

    private static java.util.Calendar calendar = java.util.Calendar.getInstance();

    /** The colour of a line style entry of the log's document (attr), black when none is known. */
    public static Color lineColorOf(emo.doors.ChangeLog doc, int attr) {
        emo.doors.AppDocument d = doc == null ? null : doc.getDocument();
        if (attr >= 0 && d != null) {
            int rgb = d.getStylePool().getAttribute(268435487, attr, -151);
            if (rgb != emo.doors.StylePool.UNSET) {
                return new Color(rgb, true);
            }
        }
        return Color.black;
    }

    /** The weight (pixels) of a line style entry, 1 when none is known. */
    private static float lineWeightOf(emo.doors.ChangeLog doc, int attr) {
        emo.doors.AppDocument d = doc == null ? null : doc.getDocument();
        if (attr >= 0 && d != null) {
            int w = d.getStylePool().getAttribute(268435487, attr, -154);
            if (w != emo.doors.StylePool.UNSET && w > 0) {
                return w;
            }
        }
        return 1f;
    }

    /** True for a dashed or dotted line style entry (pattern above 0). */
    public static boolean isDotLine(emo.doors.ChangeLog doc, int attr, boolean printing) {
        emo.doors.AppDocument d = doc == null ? null : doc.getDocument();
        if (attr < 0 || d == null) {
            return false;
        }
        int pattern = d.getStylePool().getAttribute(268435487, attr, -155);
        return pattern != emo.doors.StylePool.UNSET && pattern > 0;
    }

    /** Draws a line in the style of the entry attr (scaled by sx, sy). */
    public static void drawLine(emo.doors.ChangeLog doc, int attr, java.awt.Graphics g, int x1, int y1, int x2, int y2,
            boolean printing, int mode, float sx, float sy) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(lineColorOf(doc, attr));
        g2.setStroke(new java.awt.BasicStroke(lineWeightOf(doc, attr) * Math.max(sx, sy)));
        g2.drawLine(x1, y1, x2, y2);
        g2.dispose();
    }

    public static void drawStyledLine(emo.doors.ChangeLog doc, int attr, java.awt.Graphics g, int x1, int y1, int x2,
            int y2, boolean printing, int mode, float sx, float sy) {
        drawLine(doc, attr, g, x1, y1, x2, y2, printing, mode, sx, sy);
    }

    public static void drawLineSample(emo.doors.ChangeLog doc, int attr, java.awt.Graphics g, int x1, int y1, int x2,
            int y2, boolean printing, int mode, float sx, float sy) {
        drawLine(doc, attr, g, x1, y1, x2, y2, printing, mode, sx, sy);
    }

    /** Draws a line sample of the given style (dash style, colour entry, width...). */
    public static void drawLineSample(boolean preview, emo.doors.ChangeLog doc, int style, int attr,
            java.awt.Graphics g, int x1, int y1, int x2, int y2, float width, int join, int cap, int lineType,
            int mode, int kind, boolean printing, int shadow, int sx, int sy, int gradientType, int gradientAngle,
            int shapeType) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(lineColorOf(doc, attr));
        float w = Math.max(width, 1f);
        float[] dash = style > 0 ? new float[] {w * 3, w * 2} : null;
        g2.setStroke(new java.awt.BasicStroke(w, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10f,
                dash, 0f));
        g2.drawLine(x1, y1, x2, y2);
        g2.dispose();
    }

    /** Draws a plain line (label leader lines). */
    public static void drawLine(java.awt.Graphics g, int x1, int y1, int x2, int y2, float sx, float sy, int mode,
            int style) {
        g.drawLine(x1, y1, x2, y2);
    }

    /** Draws the border of a rectangle (rounded by arc) in the style of the entry attr. */
    public static void drawBorder(emo.doors.ChangeLog doc, int style, int attr, java.awt.Graphics g, int x, int y,
            int w, int h, int arc, boolean shadow, int mode) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(lineColorOf(doc, attr));
        g2.setStroke(new java.awt.BasicStroke(lineWeightOf(doc, attr)));
        g2.drawRoundRect(x, y, w, h, arc, arc);
        g2.dispose();
    }

    /** Fills a rectangle (rounded by arc) in the fill colour (RGB, -1: white), with a grey shadow when asked. */
    public static void drawShape(emo.doors.ChangeLog doc, int style, int fillColor, java.awt.Graphics2D g, int x, int y,
            int w, int h, int arc, int mode, int shadow, int shadowSize, boolean selected, boolean printing, int kind,
            int gradientType, int gradientAngle, int shapeType, boolean flat) {
        if (shadow == 1) {
            g.setColor(Color.gray);
            g.fillRoundRect(x + shadowSize, y + shadowSize, w, h, arc, arc);
        }
        g.setColor(fillColor == -1 ? Color.white : new Color(fillColor, true));
        g.fillRoundRect(x, y, w, h, arc, arc);
    }

    /** Fills a shape in the colour given (or the entry's colour when null). */
    public static void drawShape(emo.doors.ChangeLog doc, int style, int attr, java.awt.Graphics g, java.awt.Shape shape,
            float width, int mode, Color color, int kind, int shadow, int part, boolean swap, int alpha, float scale) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(color != null ? color : lineColorOf(doc, attr));
        g2.fill(shape);
        g2.dispose();
    }

    /** Draws the outline of a shape in the style of the entry attr. */
    public static void drawOutlineShape(emo.doors.ChangeLog doc, int attr, int row, java.awt.Graphics g,
            java.awt.Shape shape, boolean swap, int alpha, float scale) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setColor(lineColorOf(doc, attr));
        g2.draw(shape);
        g2.dispose();
    }

    /** True when a line of the entry needs the half pixel offset (odd widths); the stand-in draws without. */
    public static boolean needsOffset(emo.doors.ChangeLog doc, int attr, boolean adjust) {
        return false;
    }

    /** Draws a data marker of the style (1 square, 2 diamond, 3 triangle, 8 circle, else square) at (x, y). */
    public static void drawMarker(java.awt.Graphics g, int style, int x, int y, int size, Color line, Color fill,
            int mode, int offset, boolean selected) {
        int h = size / 2;
        java.awt.Shape s;
        if (style == 8) {
            s = new java.awt.geom.Ellipse2D.Float(x - h, y - h, size, size);
        } else if (style == 2 || style == 3) {
            java.awt.Polygon p = new java.awt.Polygon();
            if (style == 2) {
                p.addPoint(x, y - h);
                p.addPoint(x + h, y);
                p.addPoint(x, y + h);
                p.addPoint(x - h, y);
            } else {
                p.addPoint(x, y - h);
                p.addPoint(x + h, y + h);
                p.addPoint(x - h, y + h);
            }
            s = p;
        } else {
            s = new java.awt.Rectangle(x - h, y - h, size, size);
        }
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        if (fill != null && !isOpenMarker(style)) {
            g2.setColor(fill);
            g2.fill(s);
        }
        g2.setColor(line != null ? line : Color.black);
        g2.draw(s);
    }

    /** True for the markers drawn without fill (x, star, plus, dash: 4..7). */
    public static boolean isOpenMarker(int style) {
        return style >= 4 && style <= 7;
    }

    /** True for the markers drawn larger than their size (star, plus: 5, 6). */
    public static boolean isLargeMarker(int style) {
        return style == 5 || style == 6;
    }

    /** The default colour of the element at index (series colours in turn). */
    public static Color createColor(int index, int rowKind, int colorSet, int variant) {
        return getSeriesColor(index, rowKind, colorSet, 16);
    }

    public static Color getDefaultColor(int index, int sheetRef, int formatRef, int variant) {
        return getSeriesColor(index, sheetRef, formatRef, 16);
    }

    public static Color colorAt(int index, int rowKind, int columnKind, int variant) {
        return getSeriesColor(index, rowKind, columnKind, 16);
    }

    /** The colour of the i-th swatch of the chart's palette (starting at the chart's colour index). */
    public static Color getPatternColor(int i, int colorIndex, int paletteIndex, int colorMode) {
        return getSeriesColor(Math.max(colorIndex, 0) + i, paletteIndex, colorMode, 16);
    }

    /** -1, 0 or 1 by the sign of the span. */
    public static int signOfDelta(double delta) {
        return delta < 0 ? -1 : delta > 0 ? 1 : 0;
    }

    public static int signOfValue(double value) {
        return signOfDelta(value);
    }

    /** The calendar the date axis computations share (set by setCalendarSerial). */
    public static java.util.Calendar getCalendar() {
        return calendar;
    }

    /** Sets the shared calendar to the date of the serial (days since 1899-12-30); unit is the base unit. */
    public static void setCalendarSerial(int serial, int unit) {
        java.util.Calendar c = getCalendar();
        c.clear();
        c.set(1899, java.util.Calendar.DECEMBER, 30);
        c.add(java.util.Calendar.DATE, serial);
    }

    /** The serial (days since 1899-12-30) of the date; month is 1-based. */
    public static double toSerial(int year, int month, int day) {
        java.time.LocalDate base = java.time.LocalDate.of(1899, 12, 30);
        return java.time.temporal.ChronoUnit.DAYS.between(base, java.time.LocalDate.of(year, month, day));
    }

    // Helpers of the chart's axes (emo.chart.control.AxisGrid). Number rounding and date units
    // of the scale; lines of ticks and spokes drawn with their width, colour and dash; the fonts of
    // chart text by font index (stand-in: the default chart font at the size the index's style keeps).

    /** The nice steps of a value axis (times a power of ten). */
    public static final double[] STEPS = { 1.0, 2.0, 5.0 };

    /** A rectangle the axes reuse while they measure labels. */
    public static final java.awt.Rectangle tempRect = new java.awt.Rectangle();

    /** A buffer the axes reuse while they build label texts. */
    public static final StringBuffer textBuffer = new StringBuffer();

    public static double round(int decimals, double value) {
        double s = Math.pow(10.0, decimals);
        return Math.round(value * s) / s;
    }

    /** The decimal places needed to show the value exactly (up to 10). */
    public static int decimalPlaces(double value) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        java.math.BigDecimal d = new java.math.BigDecimal(Double.toString(Math.abs(value))).stripTrailingZeros();
        return Math.max(0, Math.min(10, d.scale()));
    }

    /** The decimal places that show a tenth of the span (a step of the span). */
    public static int decimalPlacesForSpan(double span) {
        if (span == 0 || Double.isNaN(span) || Double.isInfinite(span)) {
            return 0;
        }
        return Math.max(0, 1 - (int) Math.floor(Math.log10(Math.abs(span))));
    }

    public static int precision(double value) {
        return decimalPlaces(value);
    }

    /** One unit of the last decimal place (10 to the power -decimals). */
    public static double decimalUnit(int decimals) {
        return Math.pow(10.0, -decimals);
    }

    public static double digitsSpan(int decimals) {
        return decimalUnit(decimals);
    }

    /** The difference below which two values of that many decimals count as equal. */
    public static double getEpsilon(int decimals) {
        return decimalUnit(decimals) / 100.0;
    }

    public static double getTolerance(int decimals) {
        return decimalUnit(decimals) / 2.0;
    }

    /** The tolerance of values shown with that many decimal places. */
    public static double toleranceFor(int decimals) {
        return getTolerance(decimals);
    }

    /** The value with that many decimal places (none when decimals is 0 or less). */
    public static String formatValue(double value, int decimals) {
        java.math.BigDecimal d = new java.math.BigDecimal(Double.toString(value)).setScale(Math.max(0, decimals),
                java.math.RoundingMode.HALF_UP);
        return d.toPlainString();
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The shared calendar (getCalendar). */
    public static java.util.Calendar currentCalendar() {
        return getCalendar();
    }

    /**
     * Sets the shared calendar to the serial date and gives its index in the unit: 0 the day of
     * the year (0-based), 1 the month (0-based), 2 the year.
     */
    public static int unitIndex(double serial, int unit) {
        setCalendarSerial((int) Math.floor(serial), unit);
        java.util.Calendar c = getCalendar();
        switch (unit) {
        case 2:
            return c.get(java.util.Calendar.YEAR);
        case 1:
            return c.get(java.util.Calendar.MONTH);
        default:
            return c.get(java.util.Calendar.DAY_OF_YEAR) - 1;
        }
    }

    public static int monthIndex(double serial, int unit) {
        return unitIndex(serial, 1);
    }

    public static int toCalendarIndex(double serial, int unit) {
        return unitIndex(serial, unit);
    }

    /** The serial of the date (month 1-based). */
    public static double dateValue(int year, int month, int day) {
        return toSerial(year, month, day);
    }

    public static double toSerialDate(int year, int month, int day) {
        return toSerial(year, month, day);
    }

    private static final java.awt.Color LINE_COLOR = java.awt.Color.black;

    /** The width (points) of the line style of the owner's chart (1 unless a width is kept for it). */
    public static float getLineWidth(Object owner, int part, int lineStyle) {
        int w = app.sheet.util.CellAttributeUtil.getStyleAttribute(owner, 268435487, lineStyle, -154);
        return w > 0 ? w / 20f : 1f;
    }

    public static float lineWidthOf(Object owner, int part, int lineStyle) {
        return getLineWidth(owner, part, lineStyle);
    }

    /** The colour of the line style (the colour kept for it, else black; color -1 the automatic colour). */
    public static java.awt.Color getLineColor(Object owner, int part, int lineStyle, int color) {
        int rgb = app.sheet.util.CellAttributeUtil.getStyleAttribute(owner, 268435487, lineStyle, -151);
        return rgb != 0 ? new java.awt.Color(rgb) : LINE_COLOR;
    }

    public static java.awt.Color colorOf(Object owner, int part, int lineStyle, int color) {
        return getLineColor(owner, part, lineStyle, color);
    }

    /** True when lines of the style are drawn thicker when zoomed (any style wider than a pixel). */
    public static boolean isScaledStroke(Object owner, int lineStyle, boolean adjust) {
        return adjust || getLineWidth(owner, -1, lineStyle) > 1f;
    }

    public static boolean needsScaling(Object owner, int lineStyle, boolean scale) {
        return isScaledStroke(owner, lineStyle, scale);
    }

    /**
     * A tick mark, grid line or spoke from (x1, y1) to (x2, y2): width (points) and style (0 solid,
     * 1 dash, 2 dot...), in the colour, zoomed by sx/sy.
     */
    public static void drawTickLine(Object owner, int part, int lineStyle, java.awt.Graphics g, int x1, int y1, int x2,
            int y2, float width, int style, java.awt.Color color, int colorIndex, boolean dashed, int mode, float sx,
            float sy) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        java.awt.Stroke old = g2.getStroke();
        java.awt.Color oldColor = g2.getColor();
        float w = Math.max(1f, width * Math.max(sx, sy));
        if (dashed || style == 1 || style == 2) {
            float d = style == 2 ? w : 4 * w;
            g2.setStroke(new java.awt.BasicStroke(w, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 10f,
                    new float[] { d, 2 * w }, 0f));
        } else {
            g2.setStroke(new java.awt.BasicStroke(w));
        }
        g2.setColor(color != null ? color : LINE_COLOR);
        g2.drawLine(x1, y1, x2, y2);
        g2.setStroke(old);
        g2.setColor(oldColor);
    }

    public static void drawSegment(Object owner, int part, int lineStyle, java.awt.Graphics g, int x1, int y1, int x2,
            int y2, float width, int style, java.awt.Color color, int colorIndex, boolean dashed, int mode, float sx,
            float sy) {
        drawTickLine(owner, part, lineStyle, g, x1, y1, x2, y2, width, style, color, colorIndex, dashed, mode, sx, sy);
    }

    /** The area around the line a click selects (3 pixels either side). */
    public static java.awt.Rectangle getLineBounds(int x1, int y1, int x2, int y2) {
        java.awt.Rectangle r = new java.awt.Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        r.grow(3, 3);
        return r;
    }

    /** The area of a sector edge from (x1, y1) to its vertex (x2, y2) a click selects. */
    public static java.awt.Rectangle sectorBounds(int x1, int y1, int x2, int y2) {
        return getLineBounds(x1, y1, x2, y2);
    }

    /** The font chart text of the font index is drawn in (the default chart font at 10 points, or the size kept for the index). */
    public static emo.commonkit.font.FontDescriptor getFont(int fontIndex, Object owner) {
        return getFontMetrics(fontIndex, owner);
    }

    public static emo.commonkit.font.EmoFontMetrics getFontMetrics(int fontIndex, Object owner) {
        return new emo.commonkit.font.EmoFontMetrics(emo.commonkit.font.FontUtil.getFont(fontIndex, owner));
    }

    public static emo.commonkit.font.FontDescriptor getFontDescriptor(int fontIndex, Object owner) {
        return getFontMetrics(fontIndex, owner);
    }

    /** The drawing state of the character attributes (bold, italic, underline...). */
    public static app.doors.shape.FormatState toFormatState(app.solid.image.style.BorderStyle style) {
        return new app.doors.shape.FormatState();
    }

    /** The drawing state of the character attributes (toFormatState). */
    public static app.doors.shape.FormatState resolveFormat(app.solid.image.style.BorderStyle style) {
        return toFormatState(style);
    }

    /** The width (pixels) of the text in the font, at the scale. */
    public static float measureText(char[] text, app.doors.shape.FormatState state, emo.commonkit.font.FontDescriptor font,
            boolean vertical, float scale) {
        if (text == null || font == null) {
            return 0f;
        }
        return font.stringWidth(new String(text)) * (scale > 0 ? scale : 1f);
    }
}
