package app.event.model;

/**
 * How a selection is made: a plain selection, a selection applied again, all items,
 * or the items of the master.
 */
public enum SelectionModel {
    Select,
    ReApply,
    All,
    Master
    ;
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public emo.interfaces.graphics.ISolidObject[] getSelectedObjects() {
        Object v = r4jValues.get("SelectedObjects");
        return v instanceof emo.interfaces.graphics.ISolidObject[] ? (emo.interfaces.graphics.ISolidObject[]) v : null;
    }
    // R4J-END
}
