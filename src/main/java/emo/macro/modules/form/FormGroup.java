package emo.macro.modules.form;

/**
 * Stand-in for the FormGroup that EditCommands and FormItem name; it has no members of its own and
 * the original is lost.
 */
public class FormGroup {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}
