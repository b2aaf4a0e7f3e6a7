package app.shape.group;

/**
 * Tests on the shape type numbers of drawn objects (ISolidObject.getShapeType()). The numbers are
 * those the sheet drawing reader lays out: 19 is the arc, 32 to 40 the connectors (straight, then
 * the bent and curved ones with their adjust points).
 */
public final class ShapeTypes {

    private ShapeTypes() {
    }

    /** True for the connector shapes (types 32 to 40). */
    public static boolean isConnectorType(int shapeType) {
        return shapeType >= 32 && shapeType <= 40;
    }

    /**
     * True for the line types: the straight line (20); unless straightOnly, also the freeform (0),
     * a path of points that may be left open. Both are path shapes (the sheet drawing reader reads
     * types 0 and 20 as polylines; emo.commonkit.image.ImageUtils.isLineShape/isFreeform).
     */
    public static boolean isLineType(int shapeType, boolean straightOnly) {
        return shapeType == 20 || (!straightOnly && shapeType == 0);
    }

    /**
     * True for the shape types whose ends can carry arrows: the line types (0, 20), the arc (19) and
     * the connectors (32 to 40).
     */
    public static boolean isArrowLine(int shapeType) {
        return isLineType(shapeType, false) || isArc(shapeType) || isConnectorType(shapeType);
    }

    /** True for the arc (type 19). */
    public static boolean isArc(int shapeType) {
        return shapeType == 19;
    }

    /*
     * The sets below are the project's own choice, made from the shape type numbers the code uses
     * (they are the drawing-format preset numbers: 19 arc, 20 line, 32..40 connectors, 85..88 and
     * 185/186 brackets and braces, 202 the last preset, the text box), not the maker's data.
     */

    /** True for the curves whose bend is one parameter: the curved connectors (37 to 40). */
    public static boolean isCurve(int shapeType) {
        return shapeType >= 37 && shapeType <= 40;
    }

    /**
     * True for the line-like shapes: the straight line (20); with arcs also the arc (19); with
     * connectors also the connectors (32 to 40).
     */
    public static boolean isSpecialLine(int shapeType, boolean arcs, boolean connectors) {
        return shapeType == 20 || (arcs && isArc(shapeType)) || (connectors && isConnectorType(shapeType));
    }

    /**
     * True for the shapes drawn as an open path: the arc (19), the brackets and braces (85 to 88)
     * and the bracket and brace pairs (185, 186), as SheetShapeConverter.isSpecialShapeType.
     */
    public static boolean isOpenPath(int shapeType) {
        return shapeType == 19 || (shapeType >= 85 && shapeType <= 88) || shapeType == 185 || shapeType == 186;
    }

    /** True for the preset shape types (0 to 202), which all draw an outline with a line style. */
    public static boolean hasLineStyle(int shapeType) {
        return shapeType >= 0 && shapeType <= 202;
    }
}
