package office.sheet.app.select;

/**
 * Partly a stand-in for what SheetInputState and CellEventHandler ask of an EditorState (fillTo
 * and getSelectedObjects); the original is lost. getSelectedObjects does its work; the other
 * members keep the values set on them and give them back, and their actions change nothing.
 */
public class EditorState {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object fillTo(int a0, boolean a1) {
        return values.get("fillTo");
    }

    public office.sheet.app.select.SelectedObjects getSelectedObjects() {
        Object v = values.get("SelectedObjects");
        if (!(v instanceof office.sheet.app.select.SelectedObjects)) {
            v = new office.sheet.app.select.SelectedObjects();
            values.put("SelectedObjects", v);
        }
        return (office.sheet.app.select.SelectedObjects) v;
    }

}
