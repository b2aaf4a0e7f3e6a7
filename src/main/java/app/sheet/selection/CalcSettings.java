package app.sheet.selection;

import app.editor2.SheetView;

/**
 * The selection model of a sheet view (SheetView.getCalcSettings): where its selection stands.
 */
public class CalcSettings {

    private final SheetView view;

    public CalcSettings(SheetView view) {
        this.view = view;
    }

    /** The row of the active cell. */
    public int getRow() {
        return view.getActiveRow();
    }

    /** The column of the active cell. */
    public int getColumn() {
        return view.getActiveColumn();
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public void addCell(int a0, int a1, int a2) {
    }
    public app.paste.CellRange createRange(int a0, int a1, int a2, int a3) {
        Object v = r4jValues.get("createRange");
        return v instanceof app.paste.CellRange ? (app.paste.CellRange) v : null;
    }
    public Object extendTo(int a0, int a1, int a2) {
        return r4jValues.get("extendTo");
    }
    public Object finishSelection() {
        return r4jValues.get("finishSelection");
    }
    public java.util.Vector getRanges() {
        Object v = r4jValues.get("Ranges");
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }
    public int getSelectionFlags() {
        return r4j_intOf(r4jValues.get("SelectionFlags"));
    }
    public boolean isKeyHandled() {
        return r4j_boolOf(r4jValues.get("KeyHandled"));
    }
    public Object processKey(java.awt.event.KeyEvent a0) {
        return r4jValues.get("processKey");
    }
    public void select(app.paste.CellRange a0, int a1) {
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    private static boolean r4j_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4J-END
}
