package app.editor.numbering.entries;

/**
 * Stand-in for what PageController and NumberingHelper ask of a NumberingEntry (getAttributes and
 * setAttributes); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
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
