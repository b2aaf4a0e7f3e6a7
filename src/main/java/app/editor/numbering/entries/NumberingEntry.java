package app.editor.numbering.entries;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class NumberingEntry extends app.model.page.ActivatableComponent {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object getAttributes() {
        return values.get("Attributes");
    }

    public void setAttributes(app.style.attr.StyleAttributes a0) {
        values.put("Attributes", a0);
    }

}
