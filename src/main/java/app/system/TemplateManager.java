package app.system;

/**
 * Stand-in for what AppSystem asks of a TemplateManager (getTemplatePath); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TemplateManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public String getTemplatePath() {
        Object v = values.get("TemplatePath");
        return v == null ? null : String.valueOf(v);
    }

}
