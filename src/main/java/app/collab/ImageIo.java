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

    /** The label of a slide in the panes (number: "幻灯片"). STAND-IN: slides keep no title here. */
    public static String getLabel(DocumentModel.Slide slide, boolean number) {
        return number ? "幻灯片" : "";
    }

    /** The place of the document's active slide (its current one). */
    public static int getActiveSlideIndex(DocumentModel document) {
        return document == null ? -1 : document.getCurrentIndex();
    }
}
