package app.print.info;

/**
 * Stand-in for what PrintInformation and EDialogs ask of a BasePrintInformation (getResult and
 * showDialog); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class BasePrintInformation {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getResult() {
        return intOf(values.get("Result"));
    }

    public java.awt.Color showDialog(java.awt.Frame a0, Object a1) {
        Object v = values.get("showDialog");
        return v instanceof java.awt.Color ? (java.awt.Color) v : null;
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
