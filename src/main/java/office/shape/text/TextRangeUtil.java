package office.shape.text;

/**
 * Stand-in for what TextFormatHandler asks of a TextRangeUtil (findRange, findRun and isInTable);
 * the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
