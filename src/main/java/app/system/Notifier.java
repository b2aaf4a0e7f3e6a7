package app.system;

/**
 * Stand-in for a Notifier, which no other class of the tree names (notifyInt); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Notifier {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void notifyInt(int a0, int a1) {
    }

}
