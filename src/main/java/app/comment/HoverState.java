package app.comment;

/**
 * Stand-in for what SheetShapeView asks of a HoverState (getHoverChart and getHoverLink); the original
 * is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class HoverState {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getHoverChart() {
        return values.get("HoverChart");
    }

    public Object getHoverLink() {
        return values.get("HoverLink");
    }

}
