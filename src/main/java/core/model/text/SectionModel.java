package core.model.text;

/**
 * Stand-in for what Document and MSection ask of a SectionModel (getEnd, getStart and
 * getTableOfContent); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class SectionModel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public long getEnd() {
        return longOf(values.get("End"));
    }

    public long getStart() {
        return longOf(values.get("Start"));
    }

    public core.model.text.DoorSession getTableOfContent(int a0, Object a1) {
        Object v = values.get("TableOfContent" + "," + a0 + "," + a1);
        return v instanceof core.model.text.DoorSession ? (core.model.text.DoorSession) v : null;
    }

    private static long longOf(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

}
