package emo.macro.modules.form;

/**
 * Stand-in for what Layer asks of a TitledForm (setChanged and setSuspended); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class TitledForm {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setChanged(boolean a0) {
        values.put("Changed", a0);
    }

    public void setSuspended(boolean a0) {
        values.put("Suspended", a0);
    }

}
