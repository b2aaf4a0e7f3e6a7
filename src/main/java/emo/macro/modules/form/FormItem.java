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
    // Members that EditCommands, FormYComparator, FormXComparator and FormLayoutHelper call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The group the item belongs to (none until grouped: null; nothing groups items in this program). */
    private emo.macro.modules.form.FormGroup group;
    public java.awt.Rectangle getBounds() {
        return component == null ? null : component.getBounds();
    }
    public emo.macro.modules.form.FormGroup getGroup() {
        return group;
    }
    // (end of the stand-in members)
}
