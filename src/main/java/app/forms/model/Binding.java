package app.forms.model;

/**
 * Stand-in for what EmbeddedContent and AnimationActionHandler ask of a Binding (setValueIndex);
 * the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Binding {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setValueIndex(int a0) {
        values.put("ValueIndex", a0);
    }

}
