package emo.macro.modules.form;

import java.awt.Component;

/**
 * A control of a user form as the form designer selects it: the component it stands for (a
 * control, or the form's layer itself).
 */
public class FormItem {

    private final Component component;

    public FormItem(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public java.awt.Rectangle getBounds() {
        Object v = r4jValues.get("Bounds");
        return v instanceof java.awt.Rectangle ? (java.awt.Rectangle) v : null;
    }
    public emo.macro.modules.form.FormGroup getGroup() {
        Object v = r4jValues.get("Group");
        return v instanceof emo.macro.modules.form.FormGroup ? (emo.macro.modules.form.FormGroup) v : null;
    }
    // R4J-END
}
