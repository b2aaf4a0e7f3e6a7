package core.model.document;

/**
 * Stand-in for what Document asks of a DocumentCollection (close); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DocumentCollection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object close(String a0) {
        return values.get("close");
    }

}
