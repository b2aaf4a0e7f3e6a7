package app.barcode.shape;

/**
 * Shape type questions of the wrap panel.
 */
public final class ShapeTypeUtil {

    private ShapeTypeUtil() {
    }

    /** Whether the type is a freeform (drawn point by point; ImageUtils.isFreeform). */
    public static boolean isFreeformType(int shapeType) {
        return emo.commonkit.image.ImageUtils.isFreeform(shapeType);
    }
}
