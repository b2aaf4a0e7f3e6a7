/*
 * Answers a text document's print-count, print-point and paragraph queries from one static map
 * shared by all instances, so every document sees the same values. Getters read entries keyed by a
 * name, with the argument appended for getParagraphIndex. They fall back to 0, false or null when
 * an entry is missing or of another type. The add, remove and set calls return whatever is stored
 * under their own method name and never change the map.
 */
package core.model.text;

/**
 * Stand-in for what MDocument asks of a TextDocumentModel (addChangeListener,
 * addPrintCountListener, getCurPrintCount, getFirstPrintCount, getParagraphIndex, getPrintPoint
 * and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TextDocumentModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object addChangeListener(app.text.event.DocumentChangeListener a0) {
        return STATIC_VALUES.get("addChangeListener");
    }

    public static Object addPrintCountListener(app.ui.AddressKeyListener a0) {
        return STATIC_VALUES.get("addPrintCountListener");
    }

    public static int getCurPrintCount() {
        return intOf(STATIC_VALUES.get("CurPrintCount"));
    }

    public static int getFirstPrintCount() {
        return intOf(STATIC_VALUES.get("FirstPrintCount"));
    }

    public static int getParagraphIndex(long a0) {
        // The key joins the name and the offset, so offset 5 reads "ParagraphIndex,5"; an offset
        // with no entry gives 0.
        return intOf(STATIC_VALUES.get("ParagraphIndex" + "," + a0));
    }

    public static java.awt.Point getPrintPoint() {
        Object v = STATIC_VALUES.get("PrintPoint");
        return v instanceof java.awt.Point ? (java.awt.Point) v : null;
    }

    public static int getTotalPrintCount() {
        return intOf(STATIC_VALUES.get("TotalPrintCount"));
    }

    public static boolean isPrintCountFlag() {
        return boolOf(STATIC_VALUES.get("PrintCountFlag"));
    }

    public static Object removeChangeListener(app.text.event.DocumentChangeListener a0) {
        return STATIC_VALUES.get("removeChangeListener");
    }

    public static Object removePrintCountListener(app.ui.AddressKeyListener a0) {
        return STATIC_VALUES.get("removePrintCountListener");
    }

    public static Object setFirstPrintCount(int a0) {
        // The argument is not stored, so getFirstPrintCount goes on returning its stored entry, or
        // 0.
        return STATIC_VALUES.get("setFirstPrintCount");
    }

    public static Object setPrintCountFlag(boolean a0) {
        return STATIC_VALUES.get("setPrintCountFlag");
    }

    public static Object setPrintPoint(java.awt.Point a0) {
        return STATIC_VALUES.get("setPrintPoint");
    }

    public static Object setTotalPrintCount(int a0) {
        return STATIC_VALUES.get("setTotalPrintCount");
    }

    private static int intOf(Object v) {
        // Any Number is narrowed with intValue, so a stored Long above Integer.MAX_VALUE wraps;
        // anything else, null included, counts as 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    private static boolean boolOf(Object v) {
        // Only a stored Boolean true gives true; a missing entry or the string "true" gives false.
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
