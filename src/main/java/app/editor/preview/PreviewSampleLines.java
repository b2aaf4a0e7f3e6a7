package app.editor.preview;

/**
 * Stand-in for what StylePreview asks of a PreviewSampleLines (getSampleLines); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PreviewSampleLines {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static java.util.Vector getSampleLines(int a0, int a1, int a2, Object a3, int a4) {
        Object v = STATIC_VALUES.get("SampleLines" + "," + a0 + "," + a1 + "," + a2 + "," + a3 + "," + a4);
        return v instanceof java.util.Vector ? (java.util.Vector) v : null;
    }

}
