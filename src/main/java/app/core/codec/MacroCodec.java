package app.core.codec;

/**
 * Stand-in for what FrameDesktopPane asks of a MacroCodec (parseLineNumber); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class MacroCodec {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static int parseLineNumber(String a0) {
        return intOf(STATIC_VALUES.get("parseLineNumber"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
