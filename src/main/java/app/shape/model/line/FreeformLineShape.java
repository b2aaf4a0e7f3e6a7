package app.shape.model.line;

/**
 * A freeform line shape: its points, the kind of each point and its line type.
 */
public class FreeformLineShape {

    private float[] points;
    private int[] pointTypes;
    private int lineType;

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public int[] getPointTypes() {
        return pointTypes;
    }

    public void setPointTypes(int[] pointTypes) {
        this.pointTypes = pointTypes;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }
}
