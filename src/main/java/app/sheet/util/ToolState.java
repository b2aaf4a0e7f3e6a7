package app.sheet.util;

/**
 * The state of the drawing tools shared by the views: whether the ink (pen) tool is drawing, and
 * the gap the table tool keeps around a shape (in the model's units, 1/1000 cm steps).
 */
public final class ToolState {

    /** The gap of the table tool added to a shape's width. */
    public static int toolGap = 280;

    private static boolean inkActive;

    private ToolState() {
    }

    public static boolean isInkActive() {
        return inkActive;
    }

    public static void setInkActive(boolean active) {
        inkActive = active;
    }
}
