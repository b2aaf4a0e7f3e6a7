package office.shape.text;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class TextRangeUtil {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static office.model.text.run.TextRunInfo findRange(long a0, app.base.text.model.CalcContext a1) {
        Object v = STATIC_VALUES.get("findRange");
        return v instanceof office.model.text.run.TextRunInfo ? (office.model.text.run.TextRunInfo) v : null;
    }

    public static office.model.text.run.TextRunInfo findRun(long a0, app.base.text.model.CalcContext a1) {
        Object v = STATIC_VALUES.get("findRun");
        return v instanceof office.model.text.run.TextRunInfo ? (office.model.text.run.TextRunInfo) v : null;
    }

    public static boolean isInTable(app.base.text.model.CalcContext a0, long a1) {
        return boolOf(STATIC_VALUES.get("InTable" + "," + a0 + "," + a1));
    }

    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
