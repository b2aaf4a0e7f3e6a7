package app.layout;

/**
 * Partly a stand-in for what PageController, LayoutInfo, PageInfo and HeaderFooterPanel ask of a
 * LayoutUtil (boundsOf, boundsOfRange, getPageInfoAt, pageAt and toRect); the original is lost.
 * pageAt does its work; the other members keep the values set on them and give them back, and
 * their actions change nothing.
 */
public class LayoutUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static java.awt.Rectangle boundsOf(long a0, boolean a1, java.awt.Rectangle a2, app.editor.toolstate.TextDocumentView a3) {
        Object v = STATIC_VALUES.get("boundsOf");
        return v instanceof java.awt.Rectangle ? (java.awt.Rectangle) v : null;
    }

    public static java.awt.Rectangle boundsOfRange(long a0, boolean a1, java.awt.Rectangle a2, app.editor.toolstate.TextDocumentView a3, java.util.Vector a4) {
        Object v = STATIC_VALUES.get("boundsOfRange");
        return v instanceof java.awt.Rectangle ? (java.awt.Rectangle) v : null;
    }

    public static app.layout.LayoutUtilPageInfo getPageInfoAt(app.editor.toolstate.TextDocumentView a0, long a1) {
        Object v = STATIC_VALUES.get("PageInfoAt" + "," + a0 + "," + a1);
        return v instanceof app.layout.LayoutUtilPageInfo ? (app.layout.LayoutUtilPageInfo) v : null;
    }

    /** The page at the point (layout units) of the view: the page layout is not in this tree, so a view is one page, page 1. */
    public static app.layout.LayoutUtilPageInfo pageAt(app.editor.toolstate.TextDocumentView a0, float a1, float a2) {
        return a0 == null ? null : new app.layout.LayoutUtilPageInfo(1);
    }

    public static app.base.geom.Rect toRect(app.layout.LayoutUtilPageInfo a0, app.base.geom.Rect a1) {
        Object v = STATIC_VALUES.get("toRect");
        return v instanceof app.base.geom.Rect ? (app.base.geom.Rect) v : null;
    }

}
