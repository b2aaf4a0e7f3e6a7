package app.drawing.shape.line;

import app.shape.kind.path.PathShape;

/**
 * The shape of a freeform or polyline (shape types 0 and 20 of the sheet drawing reader): a path
 * of segments over a list of coordinates. A segment is given as an int made by
 * {@link #encodeSegment}: where its coordinates start in the coordinate list, the index of its
 * point and its kind (0 a curve segment, 1 a line segment).
 */
public interface PolyShape extends PathShape {

    /**
     * A segment: offset (where its coordinates start, below 65536) in the high 16 bits, the kind
     * (0 curve, 1 line) in bit 15 and the point index (below 32768) in the low 15 bits.
     */
    static int encodeSegment(int offset, int pointIndex, int kind) {
        return (offset << 16) | ((kind & 1) << 15) | (pointIndex & 0x7FFF);
    }

    /** Sets the path: its segments (encodeSegment) and the coordinates they read (x, y pairs). */
    void setPathData(int[] segments, float[] coordinates);

    /** Sets the kind of the point of the segment index (2: a Bezier point). */
    void setPointType(int index, int type, int[] segments);

    void setClosed(boolean closed);

    void setFilled(boolean filled);

    /** Sets the segment index where the path is closed. */
    void setCloseIndex(int index);

    /** Makes a default path of count points (for a shape read without any). */
    void initPoints(int count);

    /** Computes the path again from its points. */
    void rebuild();

    /** The kind of line of the shape (the sheet writer tells kinds 0, 1 and 2 apart). */
    int getLineType();
}
