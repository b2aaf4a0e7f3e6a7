package app.render;

/**
 * Stand-in for what PageController asks of a PageRenderer (updateView); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageRenderer {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object documentName;

    public void updateView(app.base.text.model.CalcContext a0) {
    }

}
