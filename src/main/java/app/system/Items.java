package app.system;

/**
 * Stand-in for what BarManager, AppListButton, DocNode and ButtonBar ask of an Items (fetch); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Items {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object fetch(int a0, int a1, int a2) {
        return values.get("fetch");
    }

}
