package office.base.cell;

/**
 * Stand-in for what CellFormulaEngine and CellEventHandler ask of a FormulaCellValue (hasFlag and
 * setFlag); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FormulaCellValue {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean hasFlag(int a0) {
        return boolOf(values.get("Flag" + "," + a0));
    }

    public void setFlag(boolean a0, int a1) {
        values.put("Flag" + "," + a1, a0);
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
