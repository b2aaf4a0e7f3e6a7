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
}
