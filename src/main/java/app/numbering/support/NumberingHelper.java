package app.numbering.support;

/**
 * Stand-in for what PageController asks of a NumberingHelper (collectEntries and
 * createAttributes); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class NumberingHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static app.editor.numbering.entries.NumberingEntry[] collectEntries(Object a0, app.table.selection.NumberingStore a1, int a2, int a3, boolean a4) {
        Object v = STATIC_VALUES.get("collectEntries");
        return v instanceof app.editor.numbering.entries.NumberingEntry[] ? (app.editor.numbering.entries.NumberingEntry[]) v : null;
    }

    public static app.style.attr.StyleAttributes createAttributes(app.table.selection.NumberingStore a0, app.editor.numbering.entries.NumberingEntry a1) {
        Object v = STATIC_VALUES.get("createAttributes");
        return v instanceof app.style.attr.StyleAttributes ? (app.style.attr.StyleAttributes) v : null;
    }

}
