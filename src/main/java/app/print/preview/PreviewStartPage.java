package app.print.preview;

/** Moves a sheet view's page layout (PrintPreviewHelper: the preview starts at the first page). */
public final class PreviewStartPage {

    private PreviewStartPage() {
    }

    /** Lays the pages out from the page. */
    public static void apply(LayoutItem item, int page) {
        if (item != null) {
            item.setStart(page);
        }
    }
}
