package app.editor.toolstate;

/**
 * Stand-in for what FrameContext asks of an EventBus (post); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EventBus {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object post(int a0, int a1, int a2, Object a3) {
        return values.get("post");
    }

}
