package app.dnd2;

/**
 * Stand-in for what PaneMediator asks of a Presentation (getSlideNames); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Presentation {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getSlideNames() {
        return values.get("SlideNames");
    }

}
