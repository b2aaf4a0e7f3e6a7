package emo.macro.modules.form;

/**
 * Stand-in for what CommandDispatcher, MacroFormMenu and FormNode ask of a FormComponent
 * (getLayoutHelper and clone); the original is lost and these members are written from those
 * calls.
 */
public class FormComponent extends javax.swing.JPanel {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private FormLayoutHelper layoutHelper;

    /** The helper that aligns the form's selected controls (made on first use). */
    public FormLayoutHelper getLayoutHelper() {
        if (layoutHelper == null) {
            layoutHelper = new FormLayoutHelper();
        }
        return layoutHelper;
    }

    /** A copy of the component (its kept values), for the clipboard. */
    public FormComponent clone() {
        FormComponent copy = new FormComponent();
        copy.values.putAll(values);
        return copy;
    }

}
