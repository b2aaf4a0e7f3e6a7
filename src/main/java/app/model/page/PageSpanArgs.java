package app.model.page;

/**
 * Stand-in for what PageSpanArgsImpl and PageController ask of a PageSpanArgs (setEnd and
 * setStart); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageSpanArgs {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setEnd(long a0) {
        values.put("End", a0);
    }

    public void setStart(long a0) {
        values.put("Start", a0);
    }

}
