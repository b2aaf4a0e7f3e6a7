package app.sheet.util;

/**
 * Helpers for the rotation angle (degrees) of drawn objects on a sheet.
 */
public final class RotationUtil {

    private RotationUtil() {
    }

    /**
     * Whether an object turned by the angle lies sideways: its bounds then take width and height
     * swapped. That is the case from 45 up to 135 degrees and from 225 up to 315 degrees.
     */
    public static boolean isSideways(float angle) {
        float a = angle % 360.0F;
        if (a < 0.0F) {
            a += 360.0F;
        }
        return (a >= 45.0F && a < 135.0F) || (a >= 225.0F && a < 315.0F);
    }
}
