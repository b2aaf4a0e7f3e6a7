package app.core.model;

/**
 * Stand-in for what CellValidator asks of a Settings (setEditable); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Settings {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setEditable(boolean a0) {
        values.put("Editable", a0);
    }

}
