package app.collab;

/**
 * Small helpers of the presentation's panes and images.
 */
public final class ImageIo {

    private ImageIo() {
    }

    /** The kind of pages slides are drawn for when printed (0 slides, 1 handouts, 2 notes pages, 3 outline). */
    public static int printType;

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

    private static app.dnd2.RulerModel activeRuler;
    private static int activeRulerIndex = -1;
    private static Object activeTarget;
    private static boolean repaintEnabled = true;

    /** The ruler (slide strip) whose scroll bar is held down, and the index it scrolls to (-1: none). */
    public static void setActiveRuler(app.dnd2.RulerModel ruler, int index) {
        activeRuler = ruler;
        activeRulerIndex = index;
    }

    public static app.dnd2.RulerModel getActiveRuler() {
        return activeRuler;
    }

    public static int getActiveRulerIndex() {
        return activeRulerIndex;
    }

    /** The frame whose scroll bar is held down. */
    public static void setActiveTarget(Object target) {
        activeTarget = target;
    }

    public static Object getActiveTarget() {
        return activeTarget;
    }

    /** Switches the panes' repainting off around a scroll step. */
    public static void setRepaintEnabled(boolean on) {
        repaintEnabled = on;
    }

    public static boolean isRepaintEnabled() {
        return repaintEnabled;
    }

    private static Object current;

    /** The document whose pictures are being read (null: none). */
    public static void setCurrent(Object document) {
        current = document;
    }

    public static Object getCurrent() {
        return current;
    }

    /**
     * The slide layout of a cell of the layout pane (group in the high 16 bits, item in the low;
     * the inverse of SlideLayoutPanel.layoutTypeCode), or null for no cell.
     */
    public static app.solid.image.layout.LayoutSpec codeToLayout(int code) {
        switch (code) {
        case 0: return new app.solid.image.layout.LayoutSpec(0);
        case 1: return new app.solid.image.layout.LayoutSpec(7);
        case 2: return new app.solid.image.layout.LayoutSpec(1, 14);
        case 3: return new app.solid.image.layout.LayoutSpec(8, 14, 14);
        case 4: return new app.solid.image.layout.LayoutSpec(1, 18);
        case 5: return new app.solid.image.layout.LayoutSpec(17);
        case 65536: return new app.solid.image.layout.LayoutSpec(16);
        case 65537: return new app.solid.image.layout.LayoutSpec(1, 22);
        case 131072: return new app.solid.image.layout.LayoutSpec(8, 14, 22);
        case 131073: return new app.solid.image.layout.LayoutSpec(8, 22, 14);
        case 131074: return new app.solid.image.layout.LayoutSpec(8, 22, 18);
        case 131075: return new app.solid.image.layout.LayoutSpec(8, 18, 22);
        case 196608: return new app.solid.image.layout.LayoutSpec(1, 21);
        case 196609: return new app.solid.image.layout.LayoutSpec(1, 24);
        case 196610: return new app.solid.image.layout.LayoutSpec(8, 14, 24);
        case 196611: return new app.solid.image.layout.LayoutSpec(8, 24, 14);
        case 196612: return new app.solid.image.layout.LayoutSpec(8, 14, 20);
        case 196613: return new app.solid.image.layout.LayoutSpec(8, 20, 14);
        case 196614: return new app.solid.image.layout.LayoutSpec(18);
        case 196615: return new app.solid.image.layout.LayoutSpec(1, 20);
        default: return null;
        }
    }

    /**
     * Loads the picture of the object for the application's views. The pictures of this tree are
     * kept in memory with their objects: there is nothing left to load.
     */
    public static void bindImage(app.system.AppSystem app, emo.interfaces.graphics.ISolidObject object) {
    }

    // Held paging keys of the slide pane (SlideKeyListener): the count of auto-repeated page
    // steps of the run and whether slide images load while paging.

    /** Page steps taken in the current held-key run (0: none; reset when the key is let go). */
    public static int pendingCount;

    private static volatile boolean loadingEnabled = true;

    public static void setLoadingEnabled(boolean on) {
        loadingEnabled = on;
    }

    public static boolean isLoadingEnabled() {
        return loadingEnabled;
    }
}
