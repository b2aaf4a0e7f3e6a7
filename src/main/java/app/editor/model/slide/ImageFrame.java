package app.editor.model.slide;

/**
 * Stand-in for an ImageFrame, which no other class of the tree names (getSlideId); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ImageFrame {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public int getSlideId() {
        return intOf(values.get("SlideId"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}
