/*
 * Keeps a series' formats together with per-point and per-point-label formats. Point and
 * point-label getters create a default PartFormat the first time an index is asked for and store
 * it, so callers edit the returned objects in place and later calls see those edits. Point markers
 * instead fall back to the series marker without storing anything.
 */
package app.chart.style;

/**
 * The formats of a series of a chart: its own fill, line and font (PartFormat), its marker, its
 * data labels' formats, and the formats of its points (by point index), kept as they are set.
 */
public class SeriesFormat extends PartFormat {

    private MarkerFormat marker = new MarkerFormat();

    private final PartFormat label = new PartFormat();

    private final java.util.Map<Integer, PartFormat> points = new java.util.HashMap<Integer, PartFormat>();

    private final java.util.Map<Integer, PartFormat> pointLabels = new java.util.HashMap<Integer, PartFormat>();

    private final java.util.Map<Integer, MarkerFormat> pointMarkers = new java.util.HashMap<Integer, MarkerFormat>();

    /**
     * Never returns null: a missing index gets a new default format put in the map. For example,
     * getPointFill(3) on an empty map adds key 3.
     */
    private static PartFormat of(java.util.Map<Integer, PartFormat> map, int index) {
        PartFormat f = map.get(Integer.valueOf(index));
        if (f == null) {
            f = new PartFormat();
            map.put(Integer.valueOf(index), f);
        }
        return f;
    }

    public MarkerFormat getMarker() {
        return marker;
    }

    public void setMarker(MarkerFormat marker) {
        this.marker = marker;
    }

    /**
     * The label getters return the label format's own objects, so editing them changes this
     * series' label formats.
     */
    public app.macro.chart.FillSnapshot getLabelFill() {
        return label.getFill();
    }

    public app.drawing.style.LineFormat getLabelLine() {
        return label.getLine();
    }

    public app.graphics.font.FontAttributes getLabelFont() {
        return label.getFont();
    }

    public AlignmentFormat getLabelAlignment() {
        return label.getAlignment();
    }

    public app.macro.chart.FillSnapshot getPointFill(int point) {
        return of(points, point).getFill();
    }

    public app.drawing.style.LineFormat getPointLine(int point) {
        return of(points, point).getLine();
    }

    /**
     * A point with no entry gets the series marker itself, so changing it changes every point
     * without its own marker.
     */
    public MarkerFormat getPointMarker(int point) {
        MarkerFormat m = pointMarkers.get(Integer.valueOf(point));
        return m != null ? m : marker;
    }

    public app.macro.chart.FillSnapshot getPointLabelFill(int point) {
        return of(pointLabels, point).getFill();
    }

    public app.drawing.style.LineFormat getPointLabelLine(int point) {
        return of(pointLabels, point).getLine();
    }

    public app.graphics.font.FontAttributes getPointLabelFont(int point) {
        return of(pointLabels, point).getFont();
    }

    public AlignmentFormat getPointLabelAlignment(int point) {
        return of(pointLabels, point).getAlignment();
    }
}
