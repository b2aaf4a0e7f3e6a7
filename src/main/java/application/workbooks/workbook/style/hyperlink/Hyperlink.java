package application.workbooks.workbook.style.hyperlink;

/**
 * Stand-in for what Shape asks of a Hyperlink (getMHyperlink, getShowText and setShowText); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Hyperlink {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Hyperlink(Object a0, office.drawing.hyperlink.MHyperlink a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public Object getMHyperlink() {
        return values.get("MHyperlink");
    }

    public String getShowText() {
        Object v = values.get("ShowText");
        return v == null ? null : String.valueOf(v);
    }

    public Object setShowText(Object a0) {
        return values.get("setShowText");
    }

}
