package core.model.text;

/**
 * Stand-in for what Document, Sentences and DocumentHandler ask of a DefaultArgs (setEnd and
 * setStart); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DefaultArgs {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object setEnd(long a0) {
        return values.get("setEnd");
    }

    public Object setStart(int a0) {
        return values.get("setStart");
    }

}
