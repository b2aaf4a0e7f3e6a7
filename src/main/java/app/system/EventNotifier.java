package app.system;

/**
 * Stand-in (the original is lost): the notices the presentation commands post (event id, value): the last value of each id is kept;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class EventNotifier {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void notifyInt(int a0, int a1) {
    }

}
