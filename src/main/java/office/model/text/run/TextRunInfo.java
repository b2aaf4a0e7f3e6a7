package office.model.text.run;

/**
 * Stand-in for what TextFormatHandler and TextRangeUtil ask of a TextRunInfo (getEnd, getStart and
 * getStyle); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TextRunInfo {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public long getEnd() {
        return longOf(values.get("End"));
    }

    public long getStart() {
        return longOf(values.get("Start"));
    }

    public office.model.text.run.TextRunStyle getStyle(long a0, app.base.text.model.CalcContext a1) {
        Object v = values.get("Style" + "," + a0 + "," + a1);
        return v instanceof office.model.text.run.TextRunStyle ? (office.model.text.run.TextRunStyle) v : null;
    }

    private static long longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

}
