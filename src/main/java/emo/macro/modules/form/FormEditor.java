package emo.macro.modules.form;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class FormEditor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public java.util.HashMap getItemMap() {
        Object v = values.get("ItemMap");
        return v instanceof java.util.HashMap ? (java.util.HashMap) v : null;
    }

    public java.awt.Component getLayer() {
        Object v = values.get("Layer");
        return v instanceof java.awt.Component ? (java.awt.Component) v : null;
    }

    public emo.macro.modules.form.FormLayoutHelper getLayoutHelper() {
        Object v = values.get("LayoutHelper");
        if (!(v instanceof emo.macro.modules.form.FormLayoutHelper)) {
            v = new emo.macro.modules.form.FormLayoutHelper();
            values.put("LayoutHelper", v);
        }
        return (emo.macro.modules.form.FormLayoutHelper) v;
    }

    public java.util.ArrayList getSelection() {
        Object v = values.get("Selection");
        return v instanceof java.util.ArrayList ? (java.util.ArrayList) v : null;
    }

}
