package app.editor.element;

/**
 * Stand-in for what ShapeCommandHandler asks of an ElementHelper (createTextData and
 * getPropertiesPanel); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ElementHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static Object createTextData(Object a0, emo.interfaces.graphics.ISolidObject a1) {
        return STATIC_VALUES.get("createTextData");
    }

    public static app.editor.element.PropertiesPanel getPropertiesPanel(app.dnd2.OfficeContext a0) {
        Object v = STATIC_VALUES.get("PropertiesPanel" + "," + a0);
        return v instanceof app.editor.element.PropertiesPanel ? (app.editor.element.PropertiesPanel) v : null;
    }

}
