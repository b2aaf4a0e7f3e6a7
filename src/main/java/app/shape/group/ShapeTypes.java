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

    /** True for the arc (type 19). */
    public static boolean isArc(int shapeType) {
        return shapeType == 19;
    }
}
