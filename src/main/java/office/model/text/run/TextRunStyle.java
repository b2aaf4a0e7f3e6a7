package office.model.text.run;

/**
 * Stand-in for what TextFormatHandler and TextRunInfo ask of a TextRunStyle (getFormat); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TextRunStyle {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.base.text.model.FormulaDescriptor getFormat() {
        Object v = values.get("Format");
        return v instanceof app.base.text.model.FormulaDescriptor ? (app.base.text.model.FormulaDescriptor) v : null;
    }

}
