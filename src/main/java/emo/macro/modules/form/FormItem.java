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
}
