package app.chart.style;

/**
 * The text alignment of a chart part: horizontal and vertical alignment and the text angle.
 */
public class AlignmentFormat {

    public int horizontal;

    public int vertical;

    public int angle;
}
