package app.customize;

/**
 * Stand-in (the original is lost): the command lists of the customize panels (a SearchableList over ids and names); the selection gives the id;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class ColumnInfo extends app.ui.SearchableList {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int kind;
    public int type;

    public ColumnInfo(Object a0, Object a1, int a2, int a3) {
        super(a1 instanceof Object[] ? (Object[]) a1 : new Object[0], a2, a3, false);
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public ColumnInfo(int a0, int a1) {
        super(a0, a1);
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public ColumnInfo(int[] a0, Object[] a1, int a2, int a3) {
        super(a1 instanceof Object[] ? (Object[]) a1 : new Object[0], a2, a3, false);
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

    public int fill(app.system.AppSystem a0, Integer a1, String[] a2, int a3) {
        return intOf(values.get("fill"));
    }

    public Object getSelectedData() {
        return values.get("SelectedData");
    }

    public void loadFunctions(app.system.AppSystem a0, Integer a1, Object a2, int a3) {
    }

    public Object placeIn(Object a0, int a1, int a2, app.ui.MnemonicLabel a3, int a4, app.ui.KeyNavDialog a5) {
        return values.get("placeIn");
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
