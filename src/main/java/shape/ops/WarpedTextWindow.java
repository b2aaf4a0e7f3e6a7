package shape.ops;

/** A text window whose text follows two edges (a warped text frame). */
public interface WarpedTextWindow {

    /** The points {x, y} of the edge: 0 the upper edge, 1 the lower edge. */
    float[][] getEdgePoints(int edge);
}
