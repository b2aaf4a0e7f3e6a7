package app.frame.text;

/**
 * Stand-in for what EditActions asks of a TextFrameEditor (applySelection); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TextFrameEditor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applySelection(long a0, long a1) {
    }

}
