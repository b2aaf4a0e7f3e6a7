package emo.graphics.wordart;

/**
 * Angles on an ellipse.
 */
public final class EllipseUtil {

    private EllipseUtil() {
    }

    /**
     * The arc angle (degrees, -180..180, in the sense of java.awt.geom.Arc2D: measured on the
     * ellipse squeezed to a circle, so that 45 always falls on the corner of the frame) of the point
     * seen from the centre of a width x height ellipse under the geometric angle degrees.
     */
    public static double ellipseAngle(double width, double height, double degrees) {
        double rad = Math.toRadians(degrees);
        if (width <= 0 || height <= 0) {
            return degrees;
        }
        return Math.toDegrees(Math.atan2(Math.sin(rad) * width, Math.cos(rad) * height));
    }
}
