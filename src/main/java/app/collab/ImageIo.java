package app.collab;

/**
 * Small helpers of the presentation's panes and images.
 */
public final class ImageIo {

    private ImageIo() {
    }

    /** The position held within 0..width (a divider position inside its pane). */
    public static int clampToWidth(int position, int width) {
        return Math.max(0, Math.min(position, Math.max(0, width)));
    }
}
