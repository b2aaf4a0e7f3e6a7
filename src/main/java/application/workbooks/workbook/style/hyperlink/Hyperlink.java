package application.workbooks.workbook.style.hyperlink;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Hyperlink {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Hyperlink(Object a0, office.drawing.hyperlink.BaseLabels a1) {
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
