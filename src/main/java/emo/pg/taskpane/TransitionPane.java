package emo.pg.taskpane;

/**
 * Stand-in for what ShapeActions asks of a TransitionPane (setAutoPreview); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TransitionPane {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setAutoPreview(boolean a0) {
        values.put("AutoPreview", a0);
    }

}
