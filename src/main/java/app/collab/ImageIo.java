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
}
