package emo.macro.model;

/**
 * Stand-in for what ModelElement asks of a FormNode (getFormComponent); the original is lost and
 * these members are written from those calls.
 */
public class FormNode {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public emo.macro.modules.form.FormComponent getFormComponent() {
        Object v = values.get("FormComponent");
        if (!(v instanceof emo.macro.modules.form.FormComponent)) {
            v = new emo.macro.modules.form.FormComponent();
            values.put("FormComponent", v);
        }
        return (emo.macro.modules.form.FormComponent) v;
    }

}
