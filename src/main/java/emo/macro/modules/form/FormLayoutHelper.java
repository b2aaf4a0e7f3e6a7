package emo.macro.modules.form;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FormLayoutHelper {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object alignCenter() {
        return values.get("alignCenter");
    }

    public Object alignLeft() {
        return values.get("alignLeft");
    }

    public Object alignRight() {
        return values.get("alignRight");
    }

    public void refresh() {
        values.put("refresh", Boolean.TRUE);
    }

    public void updateSelection(java.awt.Rectangle[] a0, java.util.ArrayList a1) {
    }

}
