package office.word.style;

/**
 * Stand-in for what TextFormatHandler asks of a DocAttrs (getAttrStore); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocAttrs {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static emo.doors.AttrStore getAttrStore(app.base.text.model.CalcContext a0) {
        Object v = STATIC_VALUES.get("AttrStore" + "," + a0);
        return v instanceof emo.doors.AttrStore ? (emo.doors.AttrStore) v : null;
    }

}
